package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.StringTriple;

import tutu.AccountListener;

class EmptyLoginListener implements AccountListener {
  final TempLoginManager owner;

  EmptyLoginListener(TempLoginManager tempLoginManager) {
    this.owner = tempLoginManager;
  }

  @Override
  public void onCancel() {
    Logger.logDebug("empty onLoginCancel");
  }

  @Override
  public void onLoginSuccess(StringTriple stringTriple) {
    Logger.logDebug("empty onLoginSucceed " + stringTriple.first);
  }

  @Override
  public void onLoginFailed(String reason) {
    Logger.logDebug("empty onLoginFailed");
  }

  @Override
  public void onLogout() {
    Logger.logDebug("empty onLogout");
  }

  @Override
  public void onSwitchSuccess(StringTriple stringTriple) {
    Logger.logDebug("empty onSwitchUser " + stringTriple.first);
  }

  @Override
  public void onSwitchFailed(String errMsg) {
    Logger.logDebug("empty onLogoutException" + errMsg);
  }
}
