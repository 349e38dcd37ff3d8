/*
 * Builds the title header for the update views as a RelativeLayout: the title text at the top and
 * a 6dp rounded bar in the primary color below it. The text uses a color state list, so its color
 * follows its view state. Callers can attach click and long-click handlers and change the text or
 * color through the setters. buildLayout runs in the constructor, so every setter can rely on
 * titleText existing.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import tutu.ScreenMetrics;

public class UpdateTitleView extends BaseUpdateView {

	RelativeLayout rootLayout;

	private TextView titleText;
	private View dividerView;

	/**
	 * These ids anchor the divider's BELOW rule to the title text; they only need to be unique
	 * within this layout.
	 */
	private int titleTextId = 10005;
	private int dividerId = 10010;

	public UpdateTitleView(Context context) {
		super(context);

		buildLayout();
	}

	@Override
	public View getView() {
		return rootLayout;
	}

	public void setOnTitleClickListener(View.OnClickListener l) {
		titleText.setOnClickListener(l);
	}

	public void setOnTitleLongClickListener(View.OnLongClickListener l) {
		titleText.setOnLongClickListener(l);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	protected void buildLayout() {
		rootLayout = new RelativeLayout(context);

		// title label
		titleText = new TextView(context);
		titleText.setId(titleTextId);
		// Three colors go to ScreenMetrics.createColorStateList: the main text color first, then
		// the other text color twice.
		ColorStateList colorList = ScreenMetrics.createColorStateList(ViewTheme.colorTextMain, ViewTheme.colorTextOther,
				ViewTheme.colorTextOther);
		titleText.setTextColor(colorList);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextTitle));
		titleText.setGravity(Gravity.CENTER);

		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 30dp height is fixed, and Gravity.CENTER centers the text vertically inside it.
		titleParams.height = ScreenMetrics.dpToPx(30.0F);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleParams.setMargins(ScreenMetrics.dpToPx(3.0F), 0, 0, 0);
		rootLayout.addView(titleText, titleParams);

		// divider line
		dividerView = new View(context);
		dividerView.setId(dividerId);

		// The 2.5dp radius fills all eight corner-radius values (x and y for each of the four
		// corners), so the 6dp bar gets evenly rounded ends.
		int border = ScreenMetrics.dpToPx(2.5f);
		int[] colors = new int[] { ViewTheme.colorPrimary, ViewTheme.colorPrimary };
		GradientDrawable drawable = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
		drawable.setCornerRadii(new float[] { border, border, border, border, border, border, border, border });
		dividerView.setBackgroundDrawable(drawable);

		LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dividerParams.height = ScreenMetrics.dpToPx(6.0F);
		dividerParams.addRule(RelativeLayout.BELOW, titleTextId);
		// The 10dp top margin spaces the bar below the title text it is anchored to.
		dividerParams.setMargins(0, ScreenMetrics.dpToPx(10.0F), 0, 0);
		rootLayout.addView(dividerView, dividerParams);
	}

	/**
	 * This replaces the color state list set in buildLayout with one fixed color, so the title no
	 * longer changes color by state.
	 */
	public void setTitleColor(int color) {
		titleText.setTextColor(color);
	}

}
