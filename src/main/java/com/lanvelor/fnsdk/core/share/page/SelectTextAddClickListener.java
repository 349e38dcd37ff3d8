/*
 * Handles the add button for a custom text. Input over 20 characters is rejected with a toast, and
 * a text already in the list is rejected with another toast. Otherwise the trimmed text goes to
 * the listener and the field is cleared.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class SelectTextAddClickListener implements View.OnClickListener {
   final SelectTextView selectTextView;

   SelectTextAddClickListener(SelectTextView view) {
      this.selectTextView = view;
   }

   public void onClick(View v) {
      if(this.selectTextView.listener != null) {
         String text = this.selectTextView.inputField.getText().toString();
         // The limit is checked on the untrimmed input, so surrounding spaces count toward the 20
         // characters.
         if(text.length() > 20) {
            this.selectTextView.showToast("自定义文本长度不可以超过20哟~");
         } else {
            if(text.trim().length() > 0) {
               // The duplicate check uses the untrimmed text while the listener gets the trimmed
               // one. Returning here also keeps the field's contents.
               if(this.selectTextView.texts.contains(text)) {
                  this.selectTextView.showToast("文案已存在");
                  return;
               }

               this.selectTextView.listener.onTextClicked(text.trim());
            }

            // This also runs for whitespace-only input, which is simply cleared without reaching
            // the listener.
            this.selectTextView.inputField.setText("");
         }
      }

   }
}
