/*
 * Forwards a click on the close view to the page's onClose.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class UpdateDialogCloseClickListener implements View.OnClickListener {
   final ContentPage dialog;

   UpdateDialogCloseClickListener(ContentPage dialog) {
      this.dialog = dialog;
   }

   public void onClick(View v) {
      this.dialog.onClose();
   }
}
