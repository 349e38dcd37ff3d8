/*
 * ViewPager that ignores swipes: with scrollEnabled false, both touch handlers return false
 * without calling super, so the pager neither consumes nor intercepts touches, which go to its
 * pages' children instead. Page changes must come from code such as setCurrentItem.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager with no scroll
 */
public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!scrollEnabled) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!scrollEnabled) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }
}
