/*
 * Install prompt shown over a download dialog. The back key is ignored, and initDialog closes the
 * prompt and shows the download dialog again. initContent closes both dialogs, uploads the stored
 * events and reports a cancelled forced or normal update.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.EventReporter;

class InstallPromptDialog extends MessageDialog {
   final UpdateManager updateHelper;
   private final MessageDialog downloadDialog;
   private final Activity activity;
   private final boolean finishOnInstall;

   InstallPromptDialog(UpdateManager manager, Context context, int style, MessageDialog dialog, Activity activity, boolean finishOnInstall) {
      super(context, style);
      this.updateHelper = manager;
      this.downloadDialog = dialog;
      this.activity = activity;
      this.finishOnInstall = finishOnInstall;
   }

   protected void onBack() {
   }

   protected void initDialog() {
      this.dismiss();
      // show2 is the dialog's own re-show method, as used by the other update dialogs.
      this.downloadDialog.show2();
   }

   protected void initContent() {
      this.dismiss();
      this.downloadDialog.dismiss();
      // The stored statistics are uploaded before the listener can react to the cancellation.
      EventReporter.getInstance().uploadStoredEvents(this.activity);
      if(this.updateHelper.updateListener != null) {
         if(this.finishOnInstall) {
            this.updateHelper.updateListener.onCancelForceUpdate();
         } else {
            this.updateHelper.updateListener.onCancelNormalUpdate();
         }
      }

   }
}
