/*
 * Dialog button handler that reports its stored message as an error through the owning dialog's
 * messageListener. It does nothing when that listener is null and ignores which button was
 * pressed.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class DialogMessageClickListener implements DialogInterface.OnClickListener {
    private final String message;
    final LoginClosedDialog holder;

    DialogMessageClickListener(LoginClosedDialog accountDialogHolder, String str) {
        this.holder = accountDialogHolder;
        this.message = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.holder.owner.messageListener != null) {
            this.holder.owner.messageListener.onError(this.message);
        }
    }
}
