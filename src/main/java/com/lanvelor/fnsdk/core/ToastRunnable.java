/*
 * Runnable that shows a short toast with the stored message on the stored activity. Being a
 * Runnable, it can be posted to the UI thread, where toasts are shown.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    private final Activity activity;
    private final String message;
    final SdkCore helper;

    ToastRunnable(SdkCore guestDialogHelper, Activity activity, String str) {
        this.helper = guestDialogHelper;
        this.activity = activity;
        this.message = str;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
    }
}
