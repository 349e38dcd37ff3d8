/*
 * A message box with a title, body text and three buttons, built in code from an UpdateDialogView
 * centered in a RelativeLayout. The setters fill that view and return this, so calls can be
 * chained. They do nothing once release has dropped the view.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;

import tutu.ScreenMetrics;

public class MessageDialog extends BaseDialog {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_WARNING = 1;

	private View.OnClickListener clickListener = new DialogClickListener(this);
	UpdateDialogView views;

	public MessageDialog(Context context, int type) {
		super(context);

		// The base constructor has already run buildContent, so views is set by now. clickListener
		// is initialized only after super() returns, which is why the listeners are attached here
		// and not in buildContent.
		if (views != null) {
			views.setMode(type);

			views.firstButton.setOnClickListener(clickListener);
			views.secondButton.setOnClickListener(clickListener);
			views.singleButton.setOnClickListener(clickListener);
		}
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	protected void initDialog() {
	}

	protected void initContent() {
	}

	protected void onNeutralClick() {
	}

	public MessageDialog setTitle(String title) {
		if (views != null) {
			views.titleView.setTitle(title);
		}

		return this;
	}

	public MessageDialog setMessage(String msg) {
		if (views != null) {
			views.messageView.setText(msg);
		}

		return this;
	}

	public MessageDialog setSpannableMessage(SpannableString msg) {
		if (views != null) {
			views.messageView.setText(msg);
		}

		return this;
	}

	public MessageDialog setPositiveText(String text) {
		if (views != null) {
			views.firstButton.setText(text);
		}

		return this;
	}

	public MessageDialog setNegativeText(String text) {
		if (views != null) {
			views.secondButton.setText(text);
		}

		return this;
	}

	public MessageDialog setNeutralText(String text) {
		if (views != null) {
			views.singleButton.setText(text);
		}

		return this;
	}

	@Override
	protected void onBack() {
		dismiss();
	}

	@Override
	protected void buildContent() {
		RelativeLayout dialog = new RelativeLayout(context);
		UpdateDialogView views = new UpdateDialogView(context);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		// Fixed card width of 380 dp in landscape and 340 dp otherwise; the height follows the
		// content.
		lp.width = ScreenMetrics.dpToPx(ScreenMetrics.isLandscape() ? 380 : 340);

		dialog.addView(views.getView(), lp);

		this.views = views;
		this.contentView = dialog;
	}

	protected void release() {
		super.release();

		// Also clears the context held by the view and drops it, which turns later setter calls
		// into no-ops.
		if (views != null) {
			views.clearContext();
			views = null;
		}
	}
}
