/*
 * Draws a rounded horizontal progress bar as two weighted views side by side, with a centered text
 * label laid over them in a FrameLayout. setProgress turns a value from 0 to 100 into the two
 * weights. It also swaps the colored, corner-rounded backgrounds when the bar reaches or leaves
 * either end, using the previous value kept in progress.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import tutu.ScreenMetrics;

public class ProgressBarView extends BaseUpdateView {
	private FrameLayout root;
	private LinearLayout barRow;
	private View remainderView;
	private View progressFill;
	private TextView labelText;
	/**
	 * Holds the last value passed to setProgress. It starts at 0, so the first value between 1 and
	 * 99 rebuilds both backgrounds.
	 */
	private int progress;

	public ProgressBarView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		root = new FrameLayout(context);
		initBar();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		root.addView(barRow, params);
		labelText = new TextView(context);
		labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextMain));
		labelText.setTextColor(ViewTheme.colorBackground);
		labelText.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;
		root.addView(labelText, params1);
	}

	private void initBar() {
		barRow = new LinearLayout(context);
		barRow.setOrientation(LinearLayout.HORIZONTAL);
		remainderView = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// remainderView starts with weight 1 against progressFill's 0, so before any setProgress
		// call the whole row goes to progressFill.
		params.weight = 1.0f;
		params.height = ScreenMetrics.dpToPx(36.0f);
		params.gravity = Gravity.CENTER_VERTICAL;
		barRow.addView(remainderView, params);
		progressFill = new View(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.weight = 0.0f;
		params1.height = ScreenMetrics.dpToPx(36.0f);
		params1.gravity = Gravity.CENTER_VERTICAL;
		barRow.addView(progressFill, params1);
	}

	@Override
	public View getView() {
		return root;
	}

	public void setLabel(String label) {
		labelText.setText(label);
	}

	public void setProgress(int newProgress) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressFill.getLayoutParams();
		// Both children are MATCH_PARENT wide, so LinearLayout shares out a negative leftover by
		// weight, and a larger weight gives a narrower view. For example, at 30, remainderView
		// (weight 70) ends up about 30% of the row and progressFill (weight 30) about 70%.
		layoutParams.weight = newProgress;
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) remainderView.getLayoutParams();
		layoutParams1.weight = 100 - newProgress;
		progressFill.setLayoutParams(layoutParams);
		remainderView.setLayoutParams(layoutParams1);
		// At 0 only progressFill, which then fills the row, gets the fully rounded fixed color.
		// remainderView keeps its old background.
		if (newProgress == 0) {
			int radius = ScreenMetrics.dpToPx(4.0f);
			GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ -2500135, -2500135 });
			drawable.setCornerRadii(new float[]{ radius, radius, radius, radius, radius, radius, radius, radius });
			progressFill.setBackgroundDrawable(drawable);
		} else if (newProgress == 100) {
			int radius = ScreenMetrics.dpToPx(4.0f);
			GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ ViewTheme.colorPrimary, ViewTheme.colorPrimary });
			drawable.setCornerRadii(new float[]{ radius, radius, radius, radius, radius, radius, radius, radius });
			remainderView.setBackgroundDrawable(drawable);
		} else if ((progress == 0) || (progress == 100)) {
			int radius = ScreenMetrics.dpToPx(4.0f);
			GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ ViewTheme.colorPrimary, ViewTheme.colorPrimary });
			// Corner radii come in x,y pairs in the order top-left, top-right, bottom-right,
			// bottom-left.
			drawable.setCornerRadii(new float[]{ radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius });
			remainderView.setBackgroundDrawable(drawable);
			GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ -2500135, -2500135 });
			drawable1.setCornerRadii(new float[]{ 0.0f, 0.0f, radius, radius, radius, radius, 0.0f, 0.0f });
			progressFill.setBackgroundDrawable(drawable1);
		}
		progress = newProgress;
	}
}
