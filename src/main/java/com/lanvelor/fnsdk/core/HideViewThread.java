package com.lanvelor.fnsdk.core;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Used only as a Runnable via post. It is never started as a thread.
 */
class HideViewThread extends Thread {
    private final FrameLayout container;
    final AnimationEndListener listener;

    HideViewThread(AnimationEndListener animationEndListener, FrameLayout frameLayout) {
        this.listener = animationEndListener;
        this.container = frameLayout;
    }

    @Override
    public void run() {
        // GONE hides the container so it takes up no layout space.
        this.container.setVisibility(View.GONE);
    }
}
