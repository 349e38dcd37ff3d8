/*
 * Runs on the UI thread after a bind login fails. It restores the owner's user listener on FnSdk,
 * shows a toast with the failure message appended, and opens the owner's UI dialog again.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

class BindLoginFailedThread extends Thread {
    final TempLoginCallback callback;
    private final String message;

    BindLoginFailedThread(TempLoginCallback tempLoginCallback, String str) {
        this.callback = tempLoginCallback;
        this.message = str;
    }

    @Override
    public void run() {
        FnSdk.getInstance().setUserListener(this.callback.owner.userListener);
        Toast.makeText(this.callback.owner.activity, "绑定帐号登录失败：" + this.message, Toast.LENGTH_SHORT).show();
        this.callback.owner.showUiDialog(this.callback.owner.activity);
    }
}
