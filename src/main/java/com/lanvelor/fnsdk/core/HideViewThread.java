package com.lanvelor.fnsdk.core;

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
        // 8 is View.GONE, so the container is hidden and takes up no layout space.
        this.container.setVisibility(8);
    }
}
