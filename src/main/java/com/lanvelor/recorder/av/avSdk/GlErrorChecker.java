package com.lanvelor.recorder.av.avSdk;

import android.opengl.GLES20;

/**
 * Logs the pending GL error after a step of the GL helpers; the step is named by a format and its arguments.
 */
public final class GlErrorChecker {

    private static final String TAG = "GlErrorChecker";

    private GlErrorChecker() {
    }

    public static void check(String format, Object... args) {
        int error;
        if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            GlLogger.error(TAG, "%s: glError 0x%x", String.format(format, args), error);
        }
    }
}
