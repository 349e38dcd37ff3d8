/*
 * Fills the whole view with translucent black except for a circle centered on the middle of the
 * left edge, using one path that joins the view rectangle with that circle. Apart from the paint
 * it keeps no state, and it rebuilds the path on every draw.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 左侧带圆形缺口的半透明遮罩 view
 */

public class InnerCornerView extends View {

    private Paint paint;

    public InnerCornerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {

        paint = new Paint();

        paint.setColor(Color.parseColor("#50000000"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public InnerCornerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle runs clockwise and the circle counter-clockwise, so under the default
        // nonzero winding fill their windings cancel where they overlap. With a radius equal to
        // the width, the cutout reaches the right edge at mid-height.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(0, getHeight());

        // 逆时针的圆与顺时针的矩形叠加，在左侧挖出圆形缺口
        path.addCircle(0, getHeight()/2,getWidth(), Path.Direction.CCW);

        path.close();

        canvas.drawPath(path, paint);
    }
}
