/*
 * AccountListener whose callbacks each write only a debug log and change no state, so login events
 * routed here have no effect. The two success-style callbacks read stringTriple.first, so a null
 * triple would throw.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.StringTriple;

import tutu.AccountListener;

class EmptyLoginListener implements AccountListener {
  final LoginManager owner;

  EmptyLoginListener(LoginManager tempLoginManager) {
    this.owner = tempLoginManager;
  }

  @Override
  public void onCancel() {
    SdkLog.logDebug("empty onLoginCancel");
  }

  @Override
  public void onLoginSuccess(StringTriple stringTriple) {
    SdkLog.logDebug("empty onLoginSucceed " + stringTriple.first);
  }

  @Override
  public void onLoginFailed(String reason) {
    SdkLog.logDebug("empty onLoginFailed");
  }

  @Override
  public void onLogout() {
    SdkLog.logDebug("empty onLogout");
  }

  @Override
  public void onSwitchSuccess(StringTriple stringTriple) {
    SdkLog.logDebug("empty onSwitchUser " + stringTriple.first);
  }

  @Override
  public void onSwitchFailed(String errMsg) {
    SdkLog.logDebug("empty onLogoutException" + errMsg);
  }
}
