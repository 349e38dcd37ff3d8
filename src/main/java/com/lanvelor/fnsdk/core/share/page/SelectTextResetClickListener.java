/*
 * On the reset click, shows the selected back-icon bitmap and redraws the list adapter; the
 * selection states themselves are left as they are.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class SelectTextResetClickListener implements View.OnClickListener {
   final SelectTextView selectTextView;

   SelectTextResetClickListener(SelectTextView view) {
      this.selectTextView = view;
   }

   public void onClick(View v) {
      this.selectTextView.backIcon.setImageBitmap(this.selectTextView.selectedIcon);
      this.selectTextView.adapter.notifyDataSetChanged();
   }
}
