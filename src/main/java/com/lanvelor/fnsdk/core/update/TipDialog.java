/*
 * Shows one text tip in a centered card, using an UpdateDirDialog page as its ContentPage. The
 * card is 380 by 274 dp in landscape and 340 by 274 dp otherwise, and onBack dismisses it.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.widget.RelativeLayout;

import tutu.ScreenMetrics;

public class TipDialog extends BaseDialog {
	private ContentPage tipView;

	public TipDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	public void setTip(String tip) {
		if (tipView != null) {
			tipView.setContent(tip);
		}
	}

	@Override
	protected void buildContent() {
		RelativeLayout dialog = new RelativeLayout(context);
		UpdateDirDialog view = new UpdateDirDialog(this, context);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		lp.width = ScreenMetrics.dpToPx(ScreenMetrics.isLandscape() ? 380 : 340);
		if (ScreenMetrics.isLandscape()) {
		}
		lp.height = ScreenMetrics.dpToPx(274);

		dialog.addView(view.getView(), lp);

		// Keeping the page lets setTip fill it after construction. tipView has no field
		// initializer, so this assignment, made during the base constructor, survives.
		this.tipView = view;
		this.contentView = dialog;
	}

	@Override
	protected void onBack() {
		dismiss();
	}
}
