package tutu;

import android.widget.Toast;

import com.lanvelor.recorder.app.RecorderApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The type Toast utils.
 */
public class ToastUtils {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ToastDuration {
    }

    /**
     * Holds the last toast shown, so showReplacing can cancel it before showing a new one.
     */
    private static Toast toast;

    /**
     * Show short.
     *
     * @param msg the text
     */
    public static void showShort(CharSequence msg) {
        showWithDuration(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Show short.
     *
     * @param msg the text
     */
    public static void showToast(CharSequence msg) {
        showWithDuration(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Show with the given duration.
     *
     * @param msg the text
     */
    public static void showWithDuration(CharSequence msg, @ToastDuration int duration) {
        // Does nothing when there is no application context; unlike showReplacing, it does not
        // cancel an earlier toast, so toasts can queue up.
        if (RecorderApplication.getContext() != null) {
            toast = Toast.makeText(RecorderApplication.getContext(), msg, duration);
            toast.show();
        }
    }

    /**
     * Show short.
     *
     * @param msg the text
     */
    public static void showShortReplacing(CharSequence msg) {
        showReplacing(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Show short.
     *
     * @param text the text
     */
    public static void showShort(int text) {
        // Resolves a string resource with no null check on the context, so it throws if the
        // context is absent.
        showShortReplacing(RecorderApplication.getContext().getString(text));
    }


    /**
     * Show long.
     *
     * @param msg the text
     */
    public static void showLongReplacing(CharSequence msg) {
        showReplacing(msg, Toast.LENGTH_LONG);
    }

    /**
     * Show long.
     *
     * @param text the text
     */
    public static void showLong(int text) {
        showLongReplacing(RecorderApplication.getContext().getString(text));
    }


    /**
     * 如果已有Toast，则替换
     *
     * @param msg the text
     */
    private static void showReplacing(CharSequence msg, @ToastDuration int duration) {
        // Cancelling the previous toast first makes the new message replace the old one instead of
        // waiting behind it.
        if (RecorderApplication.getContext() != null) {
            if (toast != null)
                toast.cancel();
            toast = Toast.makeText(RecorderApplication.getContext(), msg, duration);
            toast.show();
        }

    }
}
