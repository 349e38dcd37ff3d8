/*
 * Builds the body of the update dialog as a RelativeLayout: a title block at the top, message text
 * below it, and a button row below the message. All three buttons are created up front: two
 * fixed-width ones at the left and right edges and one full-width one. setMode switches which of
 * them are visible instead of adding or removing views. The button and text fields are public, so
 * callers set texts and click handlers on them directly. The constructor builds the layout and
 * then applies the default mode, so a new instance shows only the full-width button.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import tutu.ScreenMetrics;

public class UpdateDialogView extends BaseUpdateView {

	public UpdateTitleView titleView;

	public TextView messageView;

	public Button firstButton;
	public Button secondButton;
	public Button singleButton; // 填满单个button

	private RelativeLayout rootLayout;

	/**
	 * These fixed ids are the anchors for the RelativeLayout BELOW rules: the message sits below
	 * titleId and every button sits below messageId, so changing an id means changing the rules
	 * that refer to it.
	 */
	private int titleId = 12013;
	private int messageId = 12014;
	private int firstButtonId = 12015;
	private int secondButtonId = 12016;
	private int singleButtonId = 12017;

	public static final int MODE_SINGLE = 0;
	public static final int MODE_DOUBLE = 1;

	/**
	 * Starts at 0 (MODE_SINGLE) because int fields default to zero, and the constructor passes
	 * this value to setMode.
	 */
	private int mode;

	public UpdateDialogView(Context context) {
		super(context);

		// setMode must run after buildLayout, because it changes the visibility of buttons that
		// buildLayout creates.
		buildLayout();
		setMode(mode);
	}

	@Override
	public View getView() {
		return rootLayout;
	}

	private void buildLayout() {

		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(ViewTheme.colorBackground);

		float offsetDp = 16.0F;
		// 16dp of side padding also bounds where the left and right buttons can sit, since
		// ALIGN_PARENT_RIGHT respects the parent's padding.
		rootLayout.setPadding(ScreenMetrics.dpToPx(offsetDp), ScreenMetrics.dpToPx(6.0F), ScreenMetrics.dpToPx(offsetDp),
				ScreenMetrics.dpToPx(12.0F));

		// title layout
		titleView = new UpdateTitleView(context);
		// The id is set before the message's layout rule refers to it; otherwise BELOW would have
		// no anchor.
		titleView.setViewId(titleId);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout.addView(titleView.getView(), titleParams);

		messageView = new TextView(context);
		messageView.setId(messageId);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextMain));
		messageView.setTextColor(ViewTheme.colorTextMain);

		LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		messageParams.addRule(RelativeLayout.BELOW, titleId);
		messageParams.setMargins(ScreenMetrics.dpToPx(3.0F), ScreenMetrics.dpToPx(10.0F), 0, 0);
		rootLayout.addView(messageView, messageParams);

		buildButtons();
	}

	private void buildButtons() {
		// single button is visible by default
		firstButton = createButton(context, "", ViewTheme.sizeTextBigButton);
		firstButton.setId(firstButtonId);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The button is 168dp wide in landscape and 150dp otherwise. With no horizontal rule it
		// stays at the left edge, while the second button is aligned right, so the pair sits at
		// opposite sides.
		params.width = ScreenMetrics.isLandscape() ? ScreenMetrics.dpToPx(168f) : ScreenMetrics.dpToPx(150f);
		params.height = ScreenMetrics.dpToPx(50.0F);
		params.setMargins(0, ScreenMetrics.dpToPx(30.0F), 0, 0);
		params.addRule(RelativeLayout.BELOW, messageId);
		rootLayout.addView(firstButton, params);

		secondButton = createButton(context, "", ViewTheme.sizeTextBigButton);
		secondButton.setId(secondButtonId);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.width = ScreenMetrics.isLandscape() ? ScreenMetrics.dpToPx(168f) : ScreenMetrics.dpToPx(150f);
		params2.height = ScreenMetrics.dpToPx(50.0F);
		params2.setMargins(0, ScreenMetrics.dpToPx(30.0F), 0, 0);
		params2.addRule(RelativeLayout.BELOW, messageId);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rootLayout.addView(secondButton, params2);

		singleButton = createButton(context, "", ViewTheme.sizeTextBigButton);
		singleButton.setId(singleButtonId);
		// MATCH_PARENT width makes this button fill the padded row that the two side buttons share
		// in double mode.
		LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params3.height = ScreenMetrics.dpToPx(50.0F);
		params3.setMargins(0, ScreenMetrics.dpToPx(30.0F), 0, 0);
		params3.addRule(RelativeLayout.BELOW, messageId);
		rootLayout.addView(singleButton, params3);

		// The constructor's later setMode call reverses this for the default mode, so this only
		// sets the state before a mode is applied.
		singleButton.setVisibility(View.GONE);
	}

	/**
	 * Any value other than MODE_SINGLE or MODE_DOUBLE is ignored: neither the stored mode nor any
	 * visibility changes.
	 */
	public void setMode(int modeType) {
		if (modeType == MODE_SINGLE) {
			mode = modeType;
			firstButton.setVisibility(View.GONE);
			secondButton.setVisibility(View.GONE);
			singleButton.setVisibility(View.VISIBLE);
		} else if (modeType == MODE_DOUBLE) {
			mode = modeType;
			firstButton.setVisibility(View.VISIBLE);
			secondButton.setVisibility(View.VISIBLE);
			singleButton.setVisibility(View.GONE);
		}
	}

}
