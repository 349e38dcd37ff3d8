/*
 * Handles the response to the temporary-user login request. If done is already set, the result is
 * dropped. Otherwise the manager's login task is cancelled and the progress dialog dismissed, and
 * when a callback exists the response becomes exactly one result. A missing response, an
 * unparsable response or an empty tempUid gives code 1 with a message. Success gives code 0 with
 * temp_uid and temp_name. Auto login is turned off on each failure and turned on only on success.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.entity.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

class TempLoginRequestTask extends SdkCore2.TempUidTask {
  final LoginManager owner;
  private final SdkCallback callback;
  private final Activity activity;
  private final LoginManager.TempUser tempInfo;

  TempLoginRequestTask(LoginManager tempLoginManager, SdkCore2 outer, Context context, String postData, SdkCallback sdkCallback, Activity activity, LoginManager.TempUser tempUser) {
    outer.super(context, postData);
    this.owner = tempLoginManager;
    this.callback = sdkCallback;
    this.activity = activity;
    this.tempInfo = tempUser;
  }

  @Override
  protected void onPostExecute(String s) {

    if (!this.done) {
      // This cleanup runs before the callback check, so it happens even when no callback was
      // given.
      this.owner.cancelLoginTask();
      DialogHelper.getInstance().dismissProgress();
      String tempUid = "";
      String tmpTipMsg;
      String tempName;
      if (this.callback != null) {
        if (s == null) {
          this.owner.sendEvent("temp_login_req_err");
          // A blank errorMsg gives just the base text; otherwise the text is followed by the
          // message in parentheses.
          if (this.errorMsg == null || this.errorMsg.trim().length() <= 0) {
            tmpTipMsg = "登录请求有误";
          } else {
            tmpTipMsg = "登录请求有误 (" + this.errorMsg + ")";
          }
          this.owner.setAutoLogin(this.activity, false);
          this.callback.onCallback(1, tmpTipMsg, null);
          return;
        }

        ApiResponse response = ApiResponse.parse(s);
        if (response == null) {
          this.owner.setAutoLogin(this.activity, false);
          this.owner.sendEvent("temp_login_ret_err");
          this.callback.onCallback(1, "请求返回有误：" + s, null);
          return;
        }

        String message = response.message;
        int code = response.code;
        // Only code 1 reads data. If a JSON error happens before tempUid is read, tempUid stays
        // "", and the check below turns that into a failure. tempName is optional and defaults to
        // "".
        if (code == 1) {
          try {
            JSONObject data = new JSONObject(response.data);
            tempUid = data.getString("tempUid");
            if (data.has("tempName")) {
              tempName = data.getString("tempName");
            } else {
              tempName = "";
            }
          } catch (JSONException e) {
            tempName = "";
            SdkLog.logError("err: " + e.getMessage());
          }
        } else {
          tempUid = "";
          tempName = "";
        }
        // A blank tempUid fails with the server message, or with a fixed text when that message is
        // blank too.
        if (tempUid == null || tempUid.trim().length() == 0) {
          String reason;
          if (message == null || message.trim().length() == 0) {
            reason = "生成uid为空";
          } else {
            reason = message;
          }
          this.owner.setAutoLogin(this.activity, false);
          this.callback.onCallback(1, "" + reason, null);
          return;
        }
        // A passed-in TempUser is reused, so any fields not set here keep their values; otherwise
        // a new one is created. The user is saved before success is reported.
        this.owner.tempUser = this.tempInfo;
        if (this.owner.tempUser == null) {
          this.owner.tempUser = new LoginManager.TempUser();
        }
        this.owner.tempUser.tempUid = tempUid;
        this.owner.tempUser.tempName = tempName;
        this.owner.saveTempUser(this.context, this.owner.tempUser);
        SsjjFNParams params = new SsjjFNParams();
        params.add("temp_uid", tempUid);
        params.add("temp_name", tempName);
        this.owner.sendEvent("temp_login_succ");
        this.owner.setAutoLogin(this.activity, true);
        this.callback.onCallback(0, "" + message, params);
      }

    }
  }
}
