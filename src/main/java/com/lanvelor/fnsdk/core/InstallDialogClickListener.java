/*
 * Dialog click handler that, whichever button was pressed, passes its stored path to the
 * listener's onError; when the listener is null the click does nothing.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

import tutu.MessageListener;

class InstallDialogClickListener implements DialogInterface.OnClickListener {

    final ChargeTipRunnable owner;
    private final MessageListener listener;
    private final String path;

    InstallDialogClickListener(ChargeTipRunnable owner, MessageListener listener, String path) {
        this.owner = owner;
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onError(path);
        }
    }
}
