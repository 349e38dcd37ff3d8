/*
 * Button that paints a progress fill under its text. When progress is strictly between 0 and max,
 * onDraw fills a rounded rectangle from the left edge to the proportional width and draws the
 * matching left part of a thumb bitmap over it. Button then draws its text on top. setProgress
 * stores the value and triggers a redraw.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanvelor.recorder.R;

/**
 * 带进度的按钮
 */
public class ProgressButton extends Button {

    private String defaultColorHex = "#777ec545";
    private String progressColorHex = "#5eb716";

    private Paint progressPaint;
    private int progressColor;

    private RectF progressRect;

    private int max = 100;
    
    private int progress = 0;

    private int cornerRadius = 5;

    private int thumbResId;

    private Bitmap thumbBitmap;
    private Paint thumbPaint;
    private Rect thumbRect;
    
    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        // Attribute index 0 is the fill colour and index 1 the thumb drawable, each with a
        // built-in default.
        progressColor = typedArray.getColor(0, Color.parseColor(defaultColorHex));
        thumbResId = typedArray.getResourceId(1, R.drawable.thumb_progress_btn);
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), thumbResId);
        typedArray.recycle();
        progressPaint = new Paint();
        thumbPaint = new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both rectangles span the whole view; onDraw only narrows their right edge and resets the
        // bottom.
        progressRect = new RectF(0, 0, getWidth(), getHeight());
        thumbRect = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn at 0 or at max, so a full bar shows as no bar. E.g. width 300, max 100,
        // progress 40 gives l = 120.
        if (progress > 0 && progress < max) {
            int l = (int)(getWidth()*((double)progress/max));
            progressPaint.setColor(progressColor);
            progressRect.bottom = getHeight();
            progressRect.right = l;
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
            thumbRect.bottom = getHeight();
            thumbRect.right = l;
            // Source and destination are the same rectangle, so the bitmap's region from 0 to l is
            // drawn at its own pixel size in the same place, cropped rather than stretched.
            canvas.drawBitmap(thumbBitmap, thumbRect, thumbRect, thumbPaint);
        }
        // Called last so the button's text is painted over the progress.
        super.onDraw(canvas);
    }

    /**
     * 设置进度值
     * @param progress 进度值，大于0，小于最大值完全显示
     */
    public void setProgress(int progress) {
        // Values outside 0..max reset progress to 0, which hides the fill.
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
        } else {
            this.progress = 0;
        }
        invalidate();
    }

}
