/*
 * Handles cancellation of the bind dialog: it drops the manager's dialog reference, clears
 * bindInProgress and records a cancel event, then reports CODE_HAS_BOUND to the callback when one
 * was given.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class BindDialogCancelListener implements DialogInterface.OnCancelListener {
  final LoginManager owner;
  private final SdkCallback callback;

  BindDialogCancelListener(LoginManager tempLoginManager, SdkCallback sdkCallback) {
    this.owner = tempLoginManager;
    this.callback = sdkCallback;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    this.owner.bindDialog = null;
    this.owner.bindInProgress = false;
    this.owner.sendEvent("temp_show_bind_dlg_cancel");
    if (this.callback != null) {
      this.callback.onCallback(LoginManager.CODE_HAS_BOUND, "", null);
    }
  }
}
