package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.EventReporter;

/**
 * Update dialog that uploads stored events and forwards its lifecycle to the manager's listener.
 */
class UpdateNoticeDialog extends UpdateDialog {
   final UpdateManager updateHelper;
   private final Activity activity;

   UpdateNoticeDialog(UpdateManager helper, Context activity, UpdateInfo info, Activity activity2) {
      super(activity, info);
      this.updateHelper = helper;
      this.activity = activity2;
   }

   protected void release() {
      super.release();
   }

   protected void showWaiting() {
      super.showWaiting();
      if(this.updateHelper.updateListener != null) {
         this.updateHelper.updateListener.onShowWaiting();
      }

   }

   protected void onReady() {
      // Stored events are uploaded before the listener runs, since the listener may leave the
      // screen.
      EventReporter.getInstance().uploadStoredEvents(this.activity);
      if(this.updateHelper.updateListener != null) {
         this.updateHelper.updateListener.onReady();
      }

   }

   protected void onResume() {
      EventReporter.getInstance().uploadStoredEvents(this.activity);
      if(this.updateHelper.updateListener != null) {
         this.updateHelper.updateListener.onResume();
      }

   }

   protected void onNoSdcard() {
      if(this.updateHelper.updateListener != null) {
         this.updateHelper.updateListener.onNoSdcard();
      }

   }
}
