/*
 * Lays tabs out in a horizontal row of equal widths and keeps the index of the selected one. A tap
 * goes through select, and so does setCurrentItem once its queued runnable runs. select first lets
 * the listener veto the change and reports a reselect when the tab is already current. Otherwise
 * it moves the selected state and tells the listener of the new tab and then of the old one.
 */
package com.lanvelor.recorder.widget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏: a row of BottomBarTab, one selected at a time.
 */
public class BottomBar extends LinearLayout {

    public interface OnTabSelectedListener {
        /**
         * Returning true keeps the current tab.
         */
        boolean onInterceptTabSelected(int position);

        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addTab(final BottomBarTab tab) {
        // A tab's position is its index in tabs, read before it is added.
        tab.setTabPosition(tabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab.getTabPosition());
            }
        });
        // Zero width with weight 1 shares the row equally among all tabs.
        tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
        addView(tab);
        return this;
    }

    private void select(int position) {
        // The veto is asked before the reselect check, so it can also swallow a reselect.
        if (listener != null && listener.onInterceptTabSelected(position)) {
            return;
        }
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        int prePosition = currentPosition;
        tabs.get(prePosition).setSelected(false);
        tabs.get(position).setSelected(true);
        currentPosition = position;
        if (listener != null) {
            // onTabSelected always comes before onTabUnselected for the previous tab.
            listener.onTabSelected(position, prePosition);
            listener.onTabUnselected(prePosition);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab once the bar has taken its pending work (its tabs may still be on the way).
     */
    public void setCurrentItem(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                // Out-of-range positions are dropped quietly rather than throwing from tabs.get.
                if (position >= 0 && position < tabs.size()) {
                    select(position);
                }
            }
        });
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }
}
