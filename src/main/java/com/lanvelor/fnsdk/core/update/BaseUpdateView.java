/*
 * Base for the update screens' views, which are built in code rather than from layout files. Each
 * subclass builds its own view tree from the context passed at construction and returns the root
 * from getView. This class passes id and visibility changes on to that root and offers a shared
 * factory for rounded buttons styled from ViewTheme.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import tutu.ScreenMetrics;

public abstract class BaseUpdateView {

	protected Context context = null;

	public BaseUpdateView(Context context) {
		this.context = context;
	}

	public abstract View getView();

	/**
	 * Does nothing while the subclass has no root view, so calling it before the layout exists is
	 * harmless.
	 */
	public void setViewId(int viewId) {
		if (getView() != null) {
			getView().setId(viewId);
		}
	}

	/**
	 * Any later code that builds views from the stored context will receive null, so subclasses
	 * that build in their constructor are unaffected.
	 */
	public void clearContext() {
		context = null;
	}

	public static Button createButton(Context context, String text, int textSize) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		// textSize is taken as dp, converted through ScreenMetrics.dpToPx and applied as raw
		// pixels.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(textSize));
		button.setPadding(0, 0, 0, 0);

		int[] colors = new int[] { ViewTheme.colorPrimaryShallow, ViewTheme.colorPrimaryShallow };
		GradientDrawable drawable = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
		drawable.setCornerRadius(ScreenMetrics.dpToPx(6.0F));

		colors = new int[] { ViewTheme.colorPrimary, ViewTheme.colorPrimary };
		GradientDrawable acceptColor = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
		acceptColor.setCornerRadius(ScreenMetrics.dpToPx(6.0F));

		// StateListDrawable uses the first entry that matches, so pressed wins over disabled, and
		// the empty state set catches every remaining state with the shallow color.
		StateListDrawable drawableTemp = new StateListDrawable();
		drawableTemp.addState(new int[] { android.R.attr.state_pressed }, acceptColor);
		drawableTemp.addState(new int[] { -android.R.attr.state_enabled }, drawable);
		drawableTemp.addState(new int[] {}, drawable);

		button.setBackgroundDrawable(drawableTemp);

		return button;
	}

	public void setViewVisibility(int visiType) {
		if (getView() != null) {
			getView().setVisibility(visiType);
		}
	}

}
