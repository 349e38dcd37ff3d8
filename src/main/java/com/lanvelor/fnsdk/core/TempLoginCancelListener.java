/*
 * When the temporary-login dialog it is attached to is cancelled, it records an event, cancels the
 * manager's login task, and reports code 2 with the cancel message if a callback was given.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class TempLoginCancelListener implements DialogInterface.OnCancelListener {
  final LoginManager owner;
  private final SdkCallback callback;

  TempLoginCancelListener(LoginManager tempLoginManager, SdkCallback sdkCallback) {
    this.owner = tempLoginManager;
    this.callback = sdkCallback;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    this.owner.sendEvent("temp_login_cancel");
    this.owner.cancelLoginTask();
    if (this.callback != null) {
      this.callback.onCallback(2, "游客登录取消", null);
    }
  }
}
