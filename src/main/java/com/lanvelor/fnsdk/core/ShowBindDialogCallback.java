/*
 * Callback that opens the manager's UI dialog when the code is CODE_BIND_REQUIRED. Any other code
 * only clears bindInProgress.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

class ShowBindDialogCallback implements SdkCallback {
  final LoginManager owner;
  private final Activity activity;

  ShowBindDialogCallback(LoginManager tempLoginManager, Activity activity) {
    this.owner = tempLoginManager;
    this.activity = activity;
  }

  @Override
  public void onCallback(int code, String msg, SsjjFNParams params) {
    if (code == LoginManager.CODE_BIND_REQUIRED) {
      this.owner.showUiDialog(this.activity);
    } else {
      this.owner.bindInProgress = false;
    }
  }
}
