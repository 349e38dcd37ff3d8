/*
 * Shows a modal recharge-tip alert on the stored activity, with the stored message and one confirm
 * button. The tap is handled by the button's listener, which gets this runnable, the callback and
 * the message. As a Runnable it can be posted to the UI thread, where dialogs must be shown.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;

import tutu.MessageListener;

class ChargeTipRunnable implements Runnable {
    private final Activity activity;
    private final String message;
    private final MessageListener callback;
    final SdkCore helper;

    ChargeTipRunnable(SdkCore guestDialogHelper, Activity activity, String str, MessageListener chargeTipCallback) {
        this.helper = guestDialogHelper;
        this.activity = activity;
        this.message = str;
        this.callback = chargeTipCallback;
    }

    @Override
    public void run() {
        // The builder comes from AppUtils rather than being constructed directly, so any styling
        // that helper applies is kept.
        AlertDialog.Builder builder = AppUtils.createDialogBuilder(this.activity);
        // The title and button label are fixed Chinese strings, so localizing them means editing
        // here.
        builder.setTitle("充值提示");
        builder.setMessage(this.message);
        builder.setPositiveButton("确定", new InstallDialogClickListener(this, this.callback, this.message));
        builder.create().show();
    }
}
