package com.lanvelor.recorder.widget.floatingbar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.lanvelor.recorder.app.RecorderApplication;

import tutu.RecommendIds;

/**
 * Shows the floating record bar over other apps from the start of a recording while its setting is on, and passes
 * the recording's state to it. The bar stays after the recording so it can start the next one.
 */
public class FloatingBarManager {

    /**
     * Only one bar at a time; null means none is on screen.
     */
    private static FloatingBarWindow window;

    public static boolean isShowing() {
        return window != null;
    }

    public static void onRecordStart() {
        // The setting is read at each start; when it is off, a bar still showing is removed here.
        if (!RecommendIds.isFloatingBarEnabled()) {
            remove();
        } else if (window != null || show()) {
            window.onRecordingStarted();
        }
    }

    public static void onRecordStop() {
        // Stop, pause and resume do nothing when no bar is shown.
        if (window != null) {
            window.onRecordingStopped();
        }
    }

    public static void onRecordPause() {
        if (window != null) {
            window.pauseRecordingUi();
        }
    }

    public static void onRecordResume() {
        if (window != null) {
            window.resumeRecordingUi();
        }
    }

    /**
     * Adds the bar at the left edge, a third down the screen; false when the app may not draw over other apps.
     */
    private static boolean show() {
        Context context = RecorderApplication.getContext();
        // From Android 6 on, drawing over other apps needs the user's grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Apps may not use TYPE_PHONE from Android 8 on, so TYPE_APPLICATION_OVERLAY is used
        // there. FLAG_NOT_FOCUSABLE leaves keys and focus with the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        // A 1920 px tall screen puts the bar at y 640.
        params.y = context.getResources().getDisplayMetrics().heightPixels / 3;
        window = new FloatingBarWindow(context);
        window.setParams(params);
        windowManager.addView(window, params);
        return true;
    }

    private static void remove() {
        if (window != null) {
            WindowManager windowManager = (WindowManager) window.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(window);
            window = null;
        }
    }
}
