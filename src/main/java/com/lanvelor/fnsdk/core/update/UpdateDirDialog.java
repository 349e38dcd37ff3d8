/*
 * Content page whose close action dismisses its owning TipDialog.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class UpdateDirDialog extends ContentPage {
   final TipDialog updateHelper;

   UpdateDirDialog(TipDialog helper, Context context) {
      super(context);
      this.updateHelper = helper;
   }

   protected void onClose() {
      this.updateHelper.dismiss();
   }
}
