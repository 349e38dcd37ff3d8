/*
 * Update dialog bound to an UpdateManager. It turns the dialog's lifecycle hooks into calls on the
 * manager's update listener, and each call is skipped when no listener is set. Before the ready
 * and resume hooks report their cancel events, they upload the stored statistics.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.EventReporter;

class UpdateNoticeDialog extends UpdateDialog {
   final UpdateManager updateHelper;
   private final Activity activity;

   UpdateNoticeDialog(UpdateManager helper, Context context, UpdateInfo info, Activity activity) {
      super(context, info);
      this.updateHelper = helper;
      this.activity = activity;
   }

   protected void release() {
      super.release();
   }

   protected void showWaiting() {
      super.showWaiting();
      if(this.updateHelper.updateListener != null) {
         // The string "1" marks a forced update. Any other value, including null, reports a
         // normal-update load.
         if("1".equals(this.updateInfo.forceUpdate)) {
            this.updateHelper.updateListener.onForceUpdateLoading();
         } else {
            this.updateHelper.updateListener.onNormalUpdateLoading();
         }
      }

   }

   /**
    * The ready hook reports a cancelled normal update.
    */
   protected void onReady() {
      EventReporter.getInstance().uploadStoredEvents(this.activity);
      if(this.updateHelper.updateListener != null) {
         this.updateHelper.updateListener.onCancelNormalUpdate();
      }

   }

   /**
    * The resume hook reports a cancelled forced update.
    */
   protected void onResume() {
      EventReporter.getInstance().uploadStoredEvents(this.activity);
      if(this.updateHelper.updateListener != null) {
         this.updateHelper.updateListener.onCancelForceUpdate();
      }

   }

   /**
    * This reports a missing SD card to the listener, if one is set.
    */
   protected void onNoSdcard() {
      if(this.updateHelper.updateListener != null) {
         this.updateHelper.updateListener.onNotSDCard();
      }

   }
}
