/*
 * Hides a FrameLayout when an animation on it ends. It does this by posting a HideViewThread to
 * the container rather than changing visibility inside the callback.
 */
package com.lanvelor.fnsdk.core;

import android.view.animation.Animation;
import android.widget.FrameLayout;

class AnimationEndListener implements Animation.AnimationListener {
    private final FrameLayout container;

    AnimationEndListener(FrameLayout frameLayout) {
        this.container = frameLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // View.post runs the object's run() on the view's UI thread. No separate thread is
        // started.
        this.container.post(new HideViewThread(this, this.container));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
