/*
 * Draws a filled circle with a progress arc that starts at the top and runs clockwise, its length
 * proportional to a percentage from 0 to 100. The paints are set up once in the constructors and
 * the arc rectangle is recomputed whenever the view is sized. setCurrentPercent stores the value
 * and requests a redraw.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tutu.DensityUtil;

public class CustomProgressView extends View {

	private Paint fillPaint; // 实心圆背景画笔
	private Paint strokePaint; // 进度弧线画笔
	/**
	 * Created only in onSizeChanged, which onDraw relies on having run.
	 */
	private RectF arcRect; // 进度弧线所在的矩形区域

	/** 实心圆的背景填充颜色 */
	private int fillColor = 0xFF000000;
	/** 当前进度0-100区间 */
	private float percent = 0f;
	/** 弧线的颜色 */
	private int strokeColor = Color.parseColor("#3a9d44");
	/** 默认的弧线宽度 */
	private final int defaultStrokeWidth = 3;

	public CustomProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints(context);
	}

	public CustomProgressView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public CustomProgressView(Context context) {
		super(context);
		initPaints(context);
	}

	private void initPaints(Context context) {
		fillPaint = new Paint();
		strokePaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
		fillPaint.setAntiAlias(true);// 抗锯齿
		strokePaint.setAntiAlias(true);// 抗锯齿

		fillPaint.setColor(fillColor);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(DensityUtil.dpToPx(context,defaultStrokeWidth));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The arc rectangle below is inset on each side by the same DensityUtil.dpToPx value used
		// as the stroke width; since a stroke is centered on its path, half a stroke of space
		// stays between the arc and the view edge.
		super.onSizeChanged(w, h, oldw, oldh);
        // 设置环形轮廓
        arcRect = new RectF(DensityUtil.dpToPx(getContext(),defaultStrokeWidth), DensityUtil.dpToPx(getContext(),defaultStrokeWidth), getWidth() - DensityUtil.dpToPx(getContext(),defaultStrokeWidth), getHeight() - DensityUtil.dpToPx(getContext(),defaultStrokeWidth));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The background circle uses half the width as radius, with integer division for the
		// center; the arc starts at -90 degrees, the top, and sweeps percent * 3.6 degrees
		// clockwise, so 25 gives a quarter ring.
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		
		/** 绘制进度（按照顺时钟方向） */
		//绘制整个圆的实心背景色
		canvas.drawCircle(viewWidth/2, viewHeight/2, viewWidth/2, fillPaint);
		// 绘制环形轮廓
		canvas.drawArc(arcRect, -90, (float) (percent / 100.0 * 360), false, strokePaint);
		
	}

	/**
	 * 设置当前进度
	 * 
	 * @param currentPercent
	 *            0-100区间
	 */
	public void setCurrentPercent(float currentPercent) {
		// Out-of-range values reset progress to 0 rather than clamping, so 120 draws no arc at
		// all.
		if (currentPercent >= 0 && currentPercent <= 100) {
			this.percent = currentPercent;
		}else{
			this.percent=0;
		}
		invalidate();
	}

}
