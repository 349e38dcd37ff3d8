/*
 * Draws an audio-style waveform as vertical lines every 5 pixels, mirrored about the horizontal
 * centre. While playing, each draw picks new random heights and records them by x position. Once
 * stopped, the recorded heights are redrawn, in the selected colour if the view is selected.
 * setSelected also stops playing, so selecting freezes the last random waveform.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.Random;

/**
 * description：声音的波纹view
 */

public class SoundWaveView extends View {

    private Paint paint;
    private int selectedColor = Color.parseColor("#eaff00");
    private int defaultColor = Color.parseColor("#00FFFF");
    private Random random = new Random();
    /**
     * 波纹距中线的垂直距离
     */
    private SparseArray<Integer> heights = new SparseArray<>();
    /**
     * 是否正在播放
     */
    private boolean isPlaying = true;
    private boolean selected = false;

    public SoundWaveView(Context context) {
        super(context);
        initPaint(context);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStrokeWidth(3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int verticalDistance;
        if (isPlaying) {
            paint.setColor(defaultColor);
            for (int X = 0; X < width; X += 5) {
                // Each half-height d is from 1 to height/2; with height 100, a line runs from 50-d
                // to 50+d, with d in 1..50. nextInt needs a positive bound, so the view must be at
                // least 2 px tall while playing.
                verticalDistance = random.nextInt(height / 2) + 1;
                canvas.drawLine(X, height / 2 - verticalDistance, X, height / 2 + verticalDistance, paint);
                heights.put(X, verticalDistance);
            }
        } else {
            if (selected) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(defaultColor);
            }
            for (int i = 0; i < heights.size(); i++) {
                int X = heights.keyAt(i);
                verticalDistance = heights.get(X);
                canvas.drawLine(X, height / 2 - verticalDistance, X, verticalDistance + height / 2, paint);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        // Selecting or deselecting always leaves playing mode and redraws the stored waveform.
        this.isPlaying = false;
        invalidate();
    }

    /**
     * There is no invalidate here, so the new mode shows only on the next redraw.
     */
    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

}
