/*
 * Prompt whose back key and both actions do the same thing: close the prompt and show the owning
 * update dialog again.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class SimpleUpdateDialog extends MessageDialog {
   final UpdateDialog updateHelper;

   SimpleUpdateDialog(UpdateDialog helper, Context activity, int themeId) {
      super(activity, themeId);
      this.updateHelper = helper;
   }

   protected void onBack() {
      this.dismiss();
      this.updateHelper.show2();
   }

   protected void initDialog() {
      this.dismiss();
      this.updateHelper.show2();
   }

   protected void initContent() {
      this.dismiss();
      this.updateHelper.show2();
   }
}
