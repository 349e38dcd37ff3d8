/*
 * Binds the swipe refresh view of a SwipeRefreshDelegate: the constructor finds the required view
 * by id in the source view and stores it in the target's field, and unbind clears that field and
 * the binding's own reference.
 */
package com.lanvelor.recorder.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class SwipeRefreshDelegate_ViewBinding implements Unbinder {

    private SwipeRefreshDelegate target;

    @UiThread
    public SwipeRefreshDelegate_ViewBinding(SwipeRefreshDelegate target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout,
                "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SwipeRefreshDelegate target = this.target;
        // The target reference is cleared on the first call, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.swipeRefreshLayout = null;
    }
}
