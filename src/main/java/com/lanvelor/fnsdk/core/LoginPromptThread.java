/*
 * Starts the login the user makes to choose the account to bind. It keeps the game's current user
 * listener on the manager, shows a toast, then installs the manager's defaultUserListener before
 * calling login.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.widget.Toast;

class LoginPromptThread extends Thread {
  final LoginManager owner;
  private final Activity activity;

  LoginPromptThread(LoginManager tempLoginManager, Activity activity) {
    this.owner = tempLoginManager;
    this.activity = activity;
  }
  @Override
  public void run() {
    // The current listener is captured before setUserListener replaces it below. If it is null,
    // that is only logged.
    owner.userListener = FnSdk.getInstance().getUserListener();
    if (owner.userListener == null) {
      SdkLog.logError("请在Adapter重写 getUserListener()");
    }

    Toast.makeText(owner.activity, "请登录要绑定的帐号", Toast.LENGTH_SHORT).show();
    FnSdk.getInstance().setUserListener(owner.defaultUserListener);
    FnSdk.getInstance().login(activity);
  }
}
