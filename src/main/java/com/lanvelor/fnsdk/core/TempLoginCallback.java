/*
 * Account listener for a bind login. Cancel, failure, logout and both switch outcomes clear
 * owner.bindInProgress; success leaves it set. Cancel and failure send an event, then hand the UI
 * work to the owner activity's UI thread. Logout and switch outcomes restore the owner's
 * userListener on FnSdk directly on the calling thread.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.StringTriple;

import tutu.AccountListener;

class TempLoginCallback implements AccountListener {
    final LoginManager owner;

    TempLoginCallback(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onCancel() {
        this.owner.bindInProgress = false;
        this.owner.sendEvent("temp_bind_login_cancel");
        SdkLog.logDebug("temp onLoginCancel");
        this.owner.activity.runOnUiThread(new BindCancelThread(this));
    }

    @Override
    public void onLoginSuccess(StringTriple stringTriple) {
        // The text "null" is used only for the log; the triple itself is passed on unchanged.
        String str = "null";
        if (stringTriple != null) {
            str = stringTriple.first;
        }
        SdkLog.logDebug("temp onLoginSucceed " + str);
        // bindInProgress is not cleared here; LoginSucceedThread hands the result to
        // onBindLoginSuccess.
        this.owner.activity.runOnUiThread(new LoginSucceedThread(this, stringTriple));
    }

    @Override
    public void onLoginFailed(String errorMsg) {
        this.owner.bindInProgress = false;
        this.owner.sendEvent("temp_bind_login_fail");
        SdkLog.logDebug("temp onLoginFailed " + errorMsg);
        this.owner.activity.runOnUiThread(new BindLoginFailedThread(this, errorMsg));
    }

    @Override
    public void onLogout() {
        this.owner.bindInProgress = false;
        SdkLog.logDebug("temp onLogout");
        FnSdk.getInstance().setUserListener(this.owner.userListener);
    }

    @Override
    public void onSwitchSuccess(StringTriple stringTriple) {
        this.owner.bindInProgress = false;
        SdkLog.logDebug("temp onSwitchUser " + stringTriple.first);
        FnSdk.getInstance().setUserListener(this.owner.userListener);
    }

    @Override
    public void onSwitchFailed(String errorMsg) {
        this.owner.bindInProgress = false;
        SdkLog.logDebug("temp onLogoutException");
        FnSdk.getInstance().setUserListener(this.owner.userListener);
    }
}
