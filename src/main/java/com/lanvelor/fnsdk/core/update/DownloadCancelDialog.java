/*
 * Dialog shown when a download is being cancelled. Its back key does nothing. initDialog closes it
 * and shows the install dialog. initContent deletes the cached files and restarts the update
 * through the force-update dialog.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

class DownloadCancelDialog extends MessageDialog {
   final UpdateManager updateHelper;
   private final Activity activity;
   private final UpdateInfo updateInfo;

   DownloadCancelDialog(UpdateManager manager, Context context, int themeId, Activity activity, UpdateInfo info) {
      super(context, themeId);
      this.updateHelper = manager;
      this.activity = activity;
      this.updateInfo = info;
   }

   protected void onBack() {
   }

   protected void initDialog() {
      this.dismiss();
      this.updateHelper.showInstallDialog(this.activity, this.updateInfo);
   }

   protected void initContent() {
      // The cached files are deleted first, so that the restarted update does not reuse a partial
      // download.
      this.updateInfo.deleteCachedFiles();
      this.dismiss();
      this.updateHelper.showForceUpdateDialog(this.activity, this.updateInfo);
      // The dialog opened just above is expected to become currentDialog. If it is still null, the
      // dialog is shown but no download starts.
      if(this.updateHelper.currentDialog != null) {
         this.updateHelper.currentDialog.startUpdate(this.activity);
      }

   }
}
