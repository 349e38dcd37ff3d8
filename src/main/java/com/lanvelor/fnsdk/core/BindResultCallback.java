/*
 * Receives the result of the bind request and always dismisses the progress dialog first. On code
 * 0 it marks the stored temporary user as bound and saves it. On any other code it records the
 * failure with its code and message, alerts the user and returns to the normal user flow.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.OauthData;

class BindResultCallback implements SdkCallback {
  final LoginManager owner;

  BindResultCallback(LoginManager tempLoginManager) {
    this.owner = tempLoginManager;
  }

  @Override
  public void onCallback(int code, String msg, SsjjFNParams params) {
    DialogHelper.getInstance().dismissProgress();
    if (code == 0) {
      owner.sendEvent("temp_bind_do_succ");
      Toast.makeText(owner.activity, "绑定成功", Toast.LENGTH_SHORT).show();
      owner.tempUser.hasBind = true;
      owner.saveTempUser(owner.activity, owner.tempUser);
      if (owner.pendingUid != null) {
        // pendingUid holds the raw OAuth response string that OauthLoginCallback kept. Parsing it
        // again recovers the bound account's uid and name, which go into rawUid and rawName, while
        // uid and name keep the temporary user's values.
        OauthData fakeOauth = new OauthData(owner.pendingUid);
        owner.oauthData = new OauthData();
        owner.oauthData.code = 1;
        owner.oauthData.message = "";
        owner.oauthData.uid = owner.tempUser.tempUid;
        owner.oauthData.name = owner.tempUser.tempName;
        owner.oauthData.rawUid = fakeOauth.uid;
        owner.oauthData.rawName = fakeOauth.name;
        owner.oauthData.isRaw = true;
        owner.setAutoLogin(owner.activity, false);
        return;
      }
      return;
    }
    owner.sendEventWithTarget("temp_bind_do_fail", "(" + code + ")" + msg);
    DialogHelper.showAlert(owner.activity, "温馨提示", "绑定失败：" + msg, "知道了");
    owner.restoreUserFlow(owner.activity);
  }
}
