package com.lanvelor.fnsdk.core;

import android.app.Activity;

class ShowBindDialogRetryCallback implements SdkCallback {
  final TempLoginManager owner;
  private final Activity activity;

  ShowBindDialogRetryCallback(TempLoginManager tempLoginManager, Activity activity2) {
    this.owner = tempLoginManager;
    this.activity = activity2;
  }

  @Override
  public void onCallback(int code, String msg, SsjjFNParams params) {
    if (code == TempLoginManager.CODE_BIND_REQUIRED) {
      this.owner.showUiDialog(this.activity);
    } else {
      this.owner.bindInProgress = false;
    }
  }
}
