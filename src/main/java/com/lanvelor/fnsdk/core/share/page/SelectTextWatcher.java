/*
 * Watches the custom-text input field. It reports the text before each edit through onTextAdded
 * and the text after each edit through onTextRemoved, and it swaps the add and back icons
 * depending on whether the field holds any non-blank text.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.text.Editable;
import android.text.TextWatcher;

class SelectTextWatcher implements TextWatcher {
   final SelectTextView selectTextView;

   SelectTextWatcher(SelectTextView view) {
      this.selectTextView = view;
   }

   /**
    * The edited text is delivered after the change.
    */
   public void afterTextChanged(Editable s) {
      if(this.selectTextView.listener != null) {
         this.selectTextView.listener.onTextRemoved(s.toString());
      }

   }

   /**
    * This receives the text as it was before the edit.
    */
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      if(this.selectTextView.listener != null) {
         this.selectTextView.listener.onTextAdded(s.toString());
      }

   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
      String text = s.toString();
      // Whitespace-only input counts as empty, so typing only spaces keeps the unselected icons.
      if(text.trim().length() == 0) {
         this.selectTextView.addIcon.setImageBitmap(this.selectTextView.addIconBitmap);
         this.selectTextView.backIcon.setImageBitmap(this.selectTextView.unselectedIcon);
      } else {
         this.selectTextView.addIcon.setImageBitmap(this.selectTextView.extraIcon);
         this.selectTextView.backIcon.setImageBitmap(this.selectTextView.selectedIcon);
      }

   }
}
