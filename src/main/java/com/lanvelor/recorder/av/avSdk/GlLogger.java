package com.lanvelor.recorder.av.avSdk;

import android.util.Log;

/**
 * Error log of the GL helpers: a tag and a message, formatted with its arguments when it has any.
 */
public final class GlLogger {

    private GlLogger() {
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args));
    }
}
