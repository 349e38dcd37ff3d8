/*
 * Runnable that, when run, asks the LoginManager singleton to show its bind-for-payment dialog on
 * the stored activity.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

class ClearLocalRunnable implements Runnable {
    private final Activity activity;
    final SdkCore helper;

    ClearLocalRunnable(SdkCore guestDialogHelper, Activity activity) {
        this.helper = guestDialogHelper;
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginManager.getInstance().showBindDialogForPay(this.activity);
    }
}
