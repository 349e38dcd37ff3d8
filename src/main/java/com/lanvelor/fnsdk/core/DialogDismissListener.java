/*
 * Sets the owner LoginManager's bindDialog field back to null when that dialog is dismissed, so
 * the field no longer points at a closed dialog.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final LoginManager owner;

    DialogDismissListener(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.bindDialog = null;
    }
}
