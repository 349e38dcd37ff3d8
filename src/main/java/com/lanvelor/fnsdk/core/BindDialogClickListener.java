/*
 * Handles a button click on the bind dialog: it drops the manager's dialog reference, records a
 * click event and reports CODE_BIND_REQUIRED to the callback, if any. Unlike the cancel path, it
 * leaves bindInProgress unchanged.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class BindDialogClickListener implements DialogInterface.OnClickListener {
  final LoginManager owner;
  private final SdkCallback callback;

  BindDialogClickListener(LoginManager tempLoginManager, SdkCallback sdkCallback) {
    this.owner = tempLoginManager;
    this.callback = sdkCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.owner.bindDialog = null;
    this.owner.sendEvent("temp_show_bind_dlg_click_bind");
    if (this.callback != null) {
      this.callback.onCallback(LoginManager.CODE_BIND_REQUIRED, "", null);
    }
  }
}
