/*
 * Lays out a fixed-height title line above a vertical ScrollView that holds one body TextView.
 * Body text is set either as a plain CharSequence through setBody or as parsed HTML through
 * setBodyHtml. Links in it are clickable because the body uses LinkMovementMethod, set once at
 * build time and again by each setBody call.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import tutu.ScreenMetrics;

public class ScrollContentView extends BaseUpdateView {
	private LinearLayout container;
	private ScrollView scrollView;
	private TextView titleText;
	private TextView bodyText;

	public ScrollContentView(Context context) {
		super(context);
		buildViews();
	}

	private void buildViews() {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		titleText = new TextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextMain));
		titleText.setTextColor(ViewTheme.colorTextMain);
		titleText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = ScreenMetrics.dpToPx(24.0f);
		container.addView(titleText, params);
		scrollView = new ScrollView(context);
		// Keeps the vertical scrollbar shown instead of fading it out, and draws no fading edge.
		scrollView.setScrollbarFadingEnabled(false);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setFadingEdgeLength(0);
		bodyText = new TextView(context);
		bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextMain));
		bodyText.setTextColor(ViewTheme.colorTextMain);
		// Makes link spans in the body respond to taps.
		bodyText.setMovementMethod(LinkMovementMethod.getInstance());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollView.addView(bodyText, params1);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, ScreenMetrics.dpToPx(3.0f), 0, 0);
		container.addView(scrollView, params2);
	}

	@Override
	public View getView() {
		return container;
	}

	public void setBody(CharSequence body) {
		bodyText.setText(body);
		bodyText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setBodyHtml(String html) {
		// Html.fromHtml turns the markup into styled spans. The movement method set in buildViews
		// still applies, so anchors stay clickable.
		bodyText.setText(Html.fromHtml(html));
	}

	public void setTitle(String title, int color) {
		titleText.setText(title);
		titleText.setTextColor(color);
	}

	/**
	 * Takes a value in dp and replaces all four margins, so it also sets 3dp left and right where
	 * buildViews used 0. For example, topDp 8 becomes dpToPx(8) on top.
	 */
	public void setScrollTopMargin(int topDp) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
		layoutParams.setMargins(ScreenMetrics.dpToPx(3.0f), ScreenMetrics.dpToPx(topDp), ScreenMetrics.dpToPx(3.0f), 0);
		scrollView.setLayoutParams(layoutParams);
	}
}
