/*
 * Runnable that SdkCore.login posts to the UI thread when remote config closes login. It shows a
 * dialog with the given message and a single confirm button, whose click handler
 * DialogMessageClickListener receives this runnable and the message.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;

class LoginClosedDialog
        implements Runnable {
    private final String message;
    final SdkCore owner;
    private final Activity activity;

    LoginClosedDialog(SdkCore paramSdkCore, Activity paramActivity, String paramString) {
        this.owner = paramSdkCore;
        this.activity = paramActivity;
        this.message = paramString;
    }

    @Override
    public void run() {
        AlertDialog.Builder localBuilder = AppUtils.createDialogBuilder(this.activity);
        localBuilder.setTitle("登录提示");
        localBuilder.setMessage(this.message);
        localBuilder.setPositiveButton("确定", new DialogMessageClickListener(this, this.message));
        localBuilder.create().show();
    }
}
