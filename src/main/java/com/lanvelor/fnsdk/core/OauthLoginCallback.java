/*
 * Checks the OAuth result for the account the user logged into for binding. If the parsed result
 * has no uid, it alerts the user and restores the normal user flow. If the account already has a
 * raw uid, binding succeeds only when its uid equals the stored temporary uid; the user is then
 * marked bound locally. Otherwise it remembers the account uid, shows a cancelable progress dialog
 * and asks the game's check-bind listener to bind the temporary uid to it.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.OauthData;

class OauthLoginCallback implements SdkCallback {
  final LoginManager owner;

  OauthLoginCallback(LoginManager tempLoginManager) {
    this.owner = tempLoginManager;
  }

  @Override
  public void onCallback(int code, String msg, SsjjFNParams params) {
    DialogHelper.getInstance().dismissProgress();
    // params is read without a null check, so the caller must always supply it, as OauthFetchTask
    // does.
    String oauthStr = params.get("oauthStr");
    final OauthData oauthData = new OauthData(oauthStr);
    if (oauthData.hasUid()) {
      // This stores the whole response string, not the uid, because BindResultCallback parses it
      // again after a successful bind.
      owner.pendingUid = oauthStr;
      SdkLog.logDebug("登录验证成功");
      if (oauthData.hasRawUid()) {
        owner.sendEvent("temp_bind_oauth_succ_but_has_bind");
        SdkLog.logDebug("该帐号有绑定");
        String bindErrMsg = GuestTips.alreadyBoundTip;
        // Binding is rejected when there is no stored temporary user, no temporary uid, or a uid
        // different from the account's uid.
        if (owner.tempUser == null || owner.tempUser.tempUid == null || !owner.tempUser.tempUid.equals(oauthData.uid)) {
          SdkLog.logDebug("绑定失败：" + bindErrMsg);
          DialogHelper.showAlert(owner.activity, "温馨提示", "绑定失败：" + bindErrMsg, "知道了");
          owner.restoreUserFlow(owner.activity);
          return;
        }
        SdkLog.logDebug("该帐号有绑定，直接设置绑定成功，不用重新绑定");
        Toast.makeText(owner.activity, "绑定成功", Toast.LENGTH_SHORT).show();
        owner.tempUser.hasBind = true;
        owner.saveTempUser(owner.activity, owner.tempUser);
        owner.oauthData = new OauthData();
        owner.oauthData.code = 1;
        owner.oauthData.message = "";
        owner.oauthData.uid = owner.tempUser.tempUid;
        owner.oauthData.name = owner.tempUser.tempName;
        owner.oauthData.rawUid = oauthData.uid;
        owner.oauthData.rawName = oauthData.name;
        owner.oauthData.isRaw = true;
        return;
      }
      owner.sendEvent("temp_bind_oauth_succ");
      String lastUid = oauthData.uid;
      owner.bindUid = lastUid;
      if (owner.tempUser != null) {
        // 显示进度框
        String progressMsg = "绑定中...";
        DialogHelper.getInstance().showCancelableProgress(owner.activity,
                progressMsg, new BindProgressCancelListener(this));
        if (owner.tempCallback != null) {
          owner.tempCallback.onResult(owner.tempUser.tempUid, lastUid);
        } else {
          SdkLog.logError("蜂鸟绑定接口未接好，未调用 SsjjFNSDK.getInstance().setCheckBindListener(listener)");
          // Without a check-bind listener, the result is reported at once to onSetCheckBindResult
          // as true with an empty message, while the progress dialog is still showing.
          owner.onSetCheckBindResult(true, "");
          return;
        }
      } else {
        owner.restoreUserFlow(owner.activity);
        Toast.makeText(owner.activity, "绑定失败：游客未登录", Toast.LENGTH_SHORT).show();
      }
    } else {
      owner.sendEventWithTarget("temp_bind_oauth_err", msg);
      SdkLog.logDebug("登录验证失败：" + msg);
      DialogHelper.showAlert(owner.activity, "温馨提示", "绑定失败：" + msg, "知道了");
      owner.restoreUserFlow(owner.activity);
    }
  }
}
