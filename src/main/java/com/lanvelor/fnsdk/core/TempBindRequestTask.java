/*
 * Handles the server reply to a request that binds a temporary user id. If the task is not marked
 * done, it clears the owner's pending bind task and closes the progress dialog. When a callback
 * exists, it maps the reply to code 0 or 1 with a message and logs an event. On success it also
 * stores and persists a bound TempUser in the LoginManager.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import com.lanvelor.fnsdk.core.entity.ApiResponse;

class TempBindRequestTask extends SdkCore2.TempUidBindTask {
  final LoginManager owner;
  private final SdkCallback callback;
  private final String tempUid;

  TempBindRequestTask(LoginManager tempLoginManager, SdkCore2 outer, Context context, String tempUid, String bindUid, SdkCallback sdkCallback, String boundTempUid) {
    // TempUidBindTask is an inner class of SdkCore2, so the enclosing instance has to be supplied
    // through this qualified superclass call.
    outer.super(context, tempUid, bindUid);
    this.owner = tempLoginManager;
    this.callback = sdkCallback;
    // The id stored on success comes from boundTempUid, which is separate from the tempUid passed
    // to the superclass.
    this.tempUid = boundTempUid;
  }

  @Override
  protected void onPostExecute(String str) {
    String errMsg;
    if (!this.done) {
      this.owner.cancelBindTask();
      DialogHelper.getInstance().dismissProgress();
      if (this.callback != null) {
        // A null result means the request failed; errorMsg is added in parentheses only when it is
        // not blank.
        if (str == null) {
          if (this.errorMsg == null || this.errorMsg.trim().length() <= 0) {
            errMsg = "请求有误";
          } else {
            errMsg = "请求有误 (" + this.errorMsg + ")";
          }
          this.owner.sendEventWithTarget("temp_bind_fail_req_err", this.errorMsg);
          this.callback.onCallback(1, errMsg, null);
          return;
        }
        ApiResponse returnedRes = ApiResponse.parse(str);
        // A reply that ApiResponse cannot parse is reported as a malformed return.
        if (returnedRes == null) {
          this.owner.sendEvent("temp_bind_fail_ret_err");
          this.callback.onCallback(1, "返回有误", null);
        } else if (returnedRes.code == 1) {
          this.owner.sendEvent("temp_bind_succ");
          LoginManager.TempUser tempUser = new LoginManager.TempUser();
          tempUser.tempUid = this.tempUid;
          tempUser.hasBind = true;
          tempUser.bindType = this.owner.userId;
          this.owner.tempUser = tempUser;
          this.owner.saveTempUser(this.context, tempUser);
          this.callback.onCallback(0, "" + returnedRes.message, null);
        } else {
          this.owner.sendEventWithTarget("temp_bind_fail", "(" + returnedRes.code + ")" + returnedRes.message);
          this.callback.onCallback(1, "" + returnedRes.message, null);
        }
      }

    }
  }
}
