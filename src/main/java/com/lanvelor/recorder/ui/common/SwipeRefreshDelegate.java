/*
 * Binds the page's SwipeRefreshLayout in attach, forwards each pull to the listener and lets the
 * page switch the spinner on or off; attach has to run before setRefresh.
 */
package com.lanvelor.recorder.ui.common;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvelor.recorder.R;

/**
 * Pull-to-refresh for a page whose layout holds a swipe_refresh_layout.
 */
public class SwipeRefreshDelegate {

    public interface OnSwipeRefreshListener {
        void onSwipeRefresh();
    }

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private final OnSwipeRefreshListener listener;

    public SwipeRefreshDelegate(OnSwipeRefreshListener listener) {
        this.listener = listener;
    }

    public void attach(View view) {
        // Fills swipeRefreshLayout from the view; the field stays null until this runs.
        ButterKnife.bind(this, view);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onSwipeRefresh();
            }
        });
    }

    public void setRefresh(final boolean refresh) {
        // View.post runs setRefreshing on the UI thread at a later pass of its message queue, so
        // the call can come from another thread.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refresh);
            }
        });
    }
}
