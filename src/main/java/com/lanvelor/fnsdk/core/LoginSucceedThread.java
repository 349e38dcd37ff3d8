/*
 * Moves a bind-login success onto the UI thread and passes the user triple, which may be null, to
 * the owner's onBindLoginSuccess.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.StringTriple;

class LoginSucceedThread extends Thread {
    final TempLoginCallback callback;
    private final StringTriple user;

    LoginSucceedThread(TempLoginCallback tempLoginCallback, StringTriple stringTriple) {
        this.callback = tempLoginCallback;
        this.user = stringTriple;
    }

    @Override
    public void run() {
        this.callback.owner.onBindLoginSuccess(this.user);
    }
}
