/*
 * ImageView whose touches count only inside a circle of radius 100 dp centred at (160 dp, 100 dp)
 * in its own coordinates. Inside it, normal ImageView press and click handling runs; outside,
 * events are swallowed, and a move out of the circle clears the pressed state.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import tutu.DensityUtil;

/**
 * 录制按钮
 */
public class RecordButton extends ImageView {

    private Context context;

    public RecordButton(Context context) {
        super(context);
        this.context = context;
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        int center = DensityUtil.dpToPx(context, 160);
        int oY = DensityUtil.dpToPx(context, 100);

        int r = DensityUtil.dpToPx(context, 100);

        // Comparing squared distances avoids a square root. E.g. at 2 px per dp the centre is
        // (320, 200) and r is 200; a touch at (320, 450) is 250 away, so it falls outside.
        boolean isRecordArea = (x - center) * (x - center) + (y - oY) * (y - oY) < r * r;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            if (!isRecordArea) {
                setPressed(false);
            }
            break;
        case MotionEvent.ACTION_UP:
            break;
        }

        if (isRecordArea) {
            return super.onTouchEvent(event);
        } else {
            // Consumed without calling super, so a release outside the circle performs no click.
            return true;
        }
        
    }

}
