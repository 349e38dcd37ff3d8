/*
 * Dialog offered after a download has finished or failed. The back key opens the exit dialog,
 * initDialog logs a click and downloads again, and initContent logs the install events and hands
 * the downloaded APK to the installer. The dialog stays open while installing.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.EventLogger;
import com.lanvelor.fnsdk.core.EventReporter;

class DownloadRetryDialog extends MessageDialog {
   final UpdateManager updateHelper;
   private final Activity activity;
   private final UpdateInfo updateInfo;

   DownloadRetryDialog(UpdateManager manager, Context context, int themeId, Activity activity, UpdateInfo info) {
      super(context, themeId);
      this.updateHelper = manager;
      this.activity = activity;
      this.updateInfo = info;
   }

   protected void onBack() {
      // Passing this dialog lets the exit dialog come back to it.
      this.updateHelper.showExitDialog(this.activity, this.updateInfo, this);
   }

   protected void initDialog() {
      // The dialog is dismissed before the redownload begins, so the download's own UI is not
      // covered.
      this.dismiss();
      EventReporter.getInstance().saveEvent(this.context, "fn_update", "click", "redownload");
      this.updateHelper.redownload(this.activity, this.updateInfo);
   }

   protected void initContent() {
      // EventLogger gets code 118 with "2", and EventReporter stores the click and the
      // activity_install show under the fn_update module.
      EventLogger.logEvent(118, "2");
      EventReporter.getInstance().saveEvent(this.context, "fn_update", "click", "install");
      EventReporter.getInstance().saveEvent(this.context, "fn_update", "show", "activity_install");
      AppUtils.installApk(this.context, this.updateInfo.apkPath);
   }
}
