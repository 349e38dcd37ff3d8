/*
 * Routes the result of an update check to the user interface or the listener. When an update is
 * ready, it takes the UpdateInfo from the data and shows the install dialog if the APK is already
 * downloaded, or the force-update dialog if it is not. The other codes map to the listener's
 * no-new-version, check-failure and exception callbacks.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.util.Log;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import tutu.UpdateListener;

class UpdateResultCallback implements SdkCallback {
   final UpdateManager updateHelper;
   private final UpdateListener errorReporter;
   private final Activity activity;

   UpdateResultCallback(UpdateManager manager, UpdateListener listener, Activity activity) {
      this.updateHelper = manager;
      this.errorReporter = listener;
      this.activity = activity;
   }

   public void onCallback(int code, String msg, SsjjFNParams data) {
      // Codes not matched by any branch are ignored without a callback.
      if(code == UpdateManager2.CODE_UPDATE_READY) {
         if(data == null) {
            Log.e("fnsdk", "获取更新信息失败，msg: 接口data参数为空");
            // A null data object and a missing UpdateInfo are both reported as exceptions, each
            // with its own message.
            this.errorReporter.onException("接口data参数为空");
         } else {
            UpdateInfo info = (UpdateInfo)data.getObj(UpdateInfo.ITEM_KEY);
            if(info == null) {
               Log.e("fnsdk", "获取更新信息失败，msg: 请原样回传data参数");
               this.errorReporter.onException("请原样回传data参数");
            } else if(info.isApkDownloaded()) {
               this.updateHelper.showInstallDialog(this.activity, info);
            } else {
               this.updateHelper.showForceUpdateDialog(this.activity, info);
            }
         }
      } else if(code == UpdateManager2.CODE_UPDATE_NEEDED) {
         // Under this mapping, the listener's onNotNewVersion is called for CODE_UPDATE_NEEDED.
         this.errorReporter.onNotNewVersion();
      } else if(code == UpdateManager2.CODE_ERROR) {
         this.errorReporter.onCheckVersionFailure();
      } else if(code == UpdateManager2.CODE_SERVER_ERROR) {
         // A null message becomes an empty string, so onException always receives a string.
         if(msg == null) {
            msg = "";
         }

         this.errorReporter.onException(msg);
      }

   }
}
