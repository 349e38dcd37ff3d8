/*
 * Builds a translucent dialog with no title and routes its cancel, show and dismiss events to one
 * DialogCallback.
 */
package tutu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

public class DialogHelper {

    public interface DialogCallback {
        void onCancel();

        /**
         * Called with true when the dialog is shown and false when it is dismissed.
         */
        void onStateChanged(Dialog dialog, boolean showing);
    }

    /**
     * A dialog without title or frame; cancelling it reaches callback.onCancel().
     */
    public static Dialog createDialog(Context context, final DialogCallback callback) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelling a Dialog also dismisses it, so onCancel is followed by onStateChanged(dialog,
        // false).
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.onCancel();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The outer dialog is passed rather than the DialogInterface argument, so the
                // callback gets a Dialog it can use directly.
                callback.onStateChanged(dialog, true);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every dismissal, whether by cancel, by dismiss() or by a button.
                callback.onStateChanged(dialog, false);
            }
        });
        return dialog;
    }
}
