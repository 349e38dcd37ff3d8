package com.lanvelor.recorder.widget.floatingbar;

import android.content.Context;
import android.view.WindowManager;

/**
 * Screen facts the floating bar needs.
 */
public class FloatingBarUtils {

    /**
     * Surface.ROTATION_0 .. ROTATION_270 of the default display.
     */
    public static int getScreenRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Rotation is relative to the device's natural orientation, so ROTATION_0 is portrait only
        // where that orientation is portrait.
        return windowManager.getDefaultDisplay().getRotation();
    }
}
