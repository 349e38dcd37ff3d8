/*
 * Static helpers that run tasks on the RxJava io scheduler or the Android main thread, optionally
 * delayed in milliseconds, and that show or hide a screen's system bars. Each scheduling call
 * returns a Disposable that cancels the pending task.
 */
package com.lanvelor.recorder.ui.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class UIHelper {

    public static Disposable runOnIoThread(Runnable task, long delayMills) {
        return Schedulers.io().scheduleDirect(task, delayMills, TimeUnit.MILLISECONDS);
    }

    public static Disposable runOnIoThread(Runnable task) {
        return runOnIoThread(task, 0);
    }

    public static Disposable runOnMainThread(Runnable task, long delayMills) {
        return AndroidSchedulers.mainThread().scheduleDirect(task, delayMills, TimeUnit.MILLISECONDS);
    }

    public static Disposable runOnMainThread(Runnable task) {
        return runOnMainThread(task, 0);
    }

    public static void showBars(Activity activity, View root) {
        // View.VISIBLE is 0, so this clears every earlier visibility flag on the root, such as
        // those set by hideBars.
        root.setSystemUiVisibility(View.VISIBLE);

        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // These layout flags keep content laid out behind the bars, so showing the bars again does
        // not resize the layout.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // Bar colors can only be set from API 21, so older devices just get the cleared flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.GRAY);
            window.setNavigationBarColor(Color.GRAY);
        }
    }

    public static void hideBars(View root) {
        // Sticky immersive mode lets a swipe show the bars briefly, after which they hide again by
        // themselves.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        root.setSystemUiVisibility(uiOptions);
    }
}
