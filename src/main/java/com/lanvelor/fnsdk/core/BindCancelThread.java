/*
 * On the UI thread, it puts the owner's saved user listener back on the FnSdk singleton, then
 * shows a short bind-cancelled toast.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

class BindCancelThread extends Thread {
    final TempLoginCallback callback;

    BindCancelThread(TempLoginCallback tempLoginCallback) {
        this.callback = tempLoginCallback;
    }

    @Override
    public void run() {
        FnSdk.getInstance().setUserListener(this.callback.owner.userListener);
        Toast.makeText(this.callback.owner.activity, "绑定取消", Toast.LENGTH_SHORT).show();
    }
}
