/*
 * Pull-to-refresh container built on the library class PtrClassicFrameLayout. The overridden
 * setters only pass their values through to the library, and setDisabled inverts its flag into
 * setEnabled. The listener registered through setPullToRefreshLayoutListener is a PtrHandler, so
 * callers implement the library's refresh callbacks.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新
 */
public class PullToRefreshLayout extends PtrClassicFrameLayout {
    
    public PullToRefreshListener listener;
    
    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setResistance(float resistance) {
        super.setResistance(resistance);
    }

    @Override
    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        super.setRatioOfHeaderHeightToRefresh(ratio);
    }

    @Override
    public void setDurationToClose(int duration) {
        super.setDurationToClose(duration);
    }

    @Override
    public void setDurationToCloseHeader(int duration) {
        super.setDurationToCloseHeader(duration);
    }

    public void setDisabled(boolean disable) {
        setEnabled(!disable);
    }

    public void setPullToRefreshLayoutListener(PullToRefreshListener listener) {
        this.listener = listener;
        // Kept in the public listener field and also registered with the library as its
        // PtrHandler.
        super.setPtrHandler(this.listener);
    }
    
    public interface PullToRefreshListener extends PtrHandler {}
}
