/*
 * Builds a padded page with a clickable title row on top and a fixed-height scrolling area below
 * it that shows the update notes as HTML. Clicking the title row goes to an
 * UpdateDialogCloseClickListener holding this page. buildViews runs in the constructor, so
 * setContent can be called as soon as the page exists.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import tutu.ScreenMetrics;

public class ContentPage extends BaseUpdateView {
	private RelativeLayout root;
	private UpdateTitleView backButton;
	private ScrollContentView contentPage;
	/**
	 * These ids let the RelativeLayout rules find siblings: the content area is placed BELOW
	 * whichever view carries backButtonId, so the back row must be given that id through
	 * setViewId.
	 */
	private int backButtonId = 12003;
	private int contentId = 12004;

	public ContentPage(Context context) {
		super(context);
		buildViews();
	}

	private void buildViews() {
		root = new RelativeLayout(context);
		root.setBackgroundColor(ViewTheme.colorBackground);
		root.setPadding(ScreenMetrics.dpToPx(20.0f), ScreenMetrics.dpToPx(10.0f), ScreenMetrics.dpToPx(20.0f), ScreenMetrics.dpToPx(10.0f));
		backButton = new UpdateTitleView(context);
		backButton.setTitle("< 返回");
		backButton.setViewId(backButtonId);
		backButton.setOnTitleClickListener(new UpdateDialogCloseClickListener(this));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		root.addView(backButton.getView(), params);
		contentPage = new ScrollContentView(context);
		contentPage.setViewId(contentId);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The height is fixed at 206dp, so long notes scroll inside the ScrollView instead of
		// making the page taller.
		params1.height = ScreenMetrics.dpToPx(206.0f);
		params1.addRule(RelativeLayout.BELOW, backButtonId);
		params1.setMargins(ScreenMetrics.dpToPx(3.0f), ScreenMetrics.dpToPx(8.0f), ScreenMetrics.dpToPx(3.0f), 0);
		root.addView(contentPage.getView(), params1);
		contentPage.setTitle("更新内容：", ViewTheme.colorTextMain);
	}

	protected void onClose() {
	}

	@Override
	public View getView() {
		return root;
	}

	public void setContent(String content) {
		contentPage.setBodyHtml(content);
	}
}
