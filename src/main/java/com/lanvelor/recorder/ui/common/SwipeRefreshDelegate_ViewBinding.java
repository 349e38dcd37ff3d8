package com.lanvelor.recorder.ui.common;

import android.support.annotation.aq;
import android.support.annotation.i;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class SwipeRefreshDelegate_ViewBinding implements Unbinder {

    private SwipeRefreshDelegate target;

    /**
     * Throws if the layout has no view with id swipe_refresh_layout.
     */
    @aq
    public SwipeRefreshDelegate_ViewBinding(SwipeRefreshDelegate target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout,
                "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @i
    public void unbind() {
        SwipeRefreshDelegate target = this.target;
        // Unbinding twice is rejected rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is cleared before the field, so an unbind that fails partway still counts as
        // done.
        this.target = null;

        target.swipeRefreshLayout = null;
    }
}
