/*
 * Prompt shown on top of an update dialog. The back key and initDialog both return to the update
 * dialog and, for a forced update, start its download. initContent instead clears the cache and
 * switches the update view to state 1, showing the update description and a button label.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.text.TextUtils;

class ForcedUpdateDialog extends MessageDialog {
   final UpdateDialog updateHelper;
   private final boolean forced;

   ForcedUpdateDialog(UpdateDialog helper, Context context, int style, boolean forced) {
      super(context, style);
      this.updateHelper = helper;
      this.forced = forced;
   }

   protected void onBack() {
      this.dismiss();
      this.updateHelper.show2();
      if(this.forced) {
         // In the non-forced case, the user is only returned to the update dialog.
         this.updateHelper.startDownload();
      }

   }

   protected void initDialog() {
      this.dismiss();
      this.updateHelper.show2();
      if(this.forced) {
         this.updateHelper.startDownload();
      }

   }

   protected void initContent() {
      this.dismiss();
      this.updateHelper.show2();
      // The cached files are cleared before the view changes state.
      this.updateHelper.updateInfo.deleteCachedFiles();
      this.updateHelper.view.setState(1);
      this.updateHelper.view.setBodyText(this.updateHelper.updateInfo.updateDesc);
      this.updateHelper.view.showContentTitle();
      // The server's button text is used only when a jump link is also present. Otherwise the
      // primary button reads as a contact-support label.
      if(!TextUtils.isEmpty(this.updateHelper.updateInfo.btnText) && !TextUtils.isEmpty(this.updateHelper.updateInfo.jumpLink)) {
         this.updateHelper.view.setPrimaryText(this.updateHelper.updateInfo.btnText);
      } else {
         this.updateHelper.view.setPrimaryText("联系客服");
      }

   }
}
