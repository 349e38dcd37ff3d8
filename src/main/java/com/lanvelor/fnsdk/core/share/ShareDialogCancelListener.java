/*
 * Handles the share dialog being cancelled by dismissing the dialog before telling the dialog
 * callback. The callback must be non-null, since onCancel calls it without a check.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.DialogInterface;

class ShareDialogCancelListener implements DialogInterface.OnCancelListener {
    private final ShareDialog.ShareDialogCallback listener;
    private final ShareDialog dialog;

    ShareDialogCancelListener(ShareDialog shareDialog, ShareDialog.ShareDialogCallback listener) {
        dialog=shareDialog;
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismissDialog();
        this.listener.onCancel();
    }
}
