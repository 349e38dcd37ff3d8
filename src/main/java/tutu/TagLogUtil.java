package tutu;

import android.util.Log;

/**
 * Debug log lines under a caller's tag.
 */
public class TagLogUtil {

    public static void log(String tag, String msg) {
        // Goes straight to logcat, not through Logger, so installed trees never see these lines.
        Log.d(tag, msg);
    }
}
