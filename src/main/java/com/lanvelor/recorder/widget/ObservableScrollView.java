/*
 * ScrollView that reports large vertical jumps to a ScrollListener: any single scroll change whose
 * top offset moves by more than SCROLL_THRESHOLD pixels yields a direction constant and the new
 * offset.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 滚动视图，可监听滚动事件
 */
public class ObservableScrollView extends ScrollView {

    
    /**
     * Distinct values passed to onScroll as the direction.
     */
    public static final int SCROLL_UP = 1;
    public static final int SCROLL_DOWN = 16;

    /**
     * Pixels one scroll step must exceed to be reported; a slow scroll made of small steps reports
     * nothing.
     */
    private static final int SCROLL_THRESHOLD = 40;

    private ScrollListener scrollListener;
    
    public ObservableScrollView(Context context) {
        super(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        
        // Offset shrank: e.g. oldt 100 to t 50 is 50 > 40, so SCROLL_DOWN is sent with 50. A
        // change of exactly 40 is ignored, and with no listener nothing is sent.
        if (oldt > t && oldt - t > SCROLL_THRESHOLD) { // Scroll To down
            
            if (scrollListener != null) {
                scrollListener.onScroll(SCROLL_DOWN, t);
            }
        } else if (oldt < t && t - oldt > SCROLL_THRESHOLD) { // Scroll To up
            
            if (scrollListener != null) {
                scrollListener.onScroll(SCROLL_UP, t);
            }
        }
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollListener {

        /**
         * 滚动监听
         * 
         * @param direction
         *            {@link ObservableScrollView#SCROLL_DOWN} or {@link ObservableScrollView#SCROLL_UP}
         */
        public void onScroll(int direction, int pos);
    }
}
