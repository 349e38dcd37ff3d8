/*
 * Builds the main update panel in one padded RelativeLayout. It holds a title row, a version and
 * size line, a 120dp notes area, a details link with two progress text lines and a progress bar,
 * two bottom buttons and a retry hint. setState chooses which of these are shown and relabels the
 * buttons for each of the five state codes, while the other setters fill in text and progress.
 * Clicks on the details link, both buttons and the retry hint all go to one
 * UpdateViewClickListener. Long presses on the title and on the size text go to two separate
 * long-click listeners. Each listener is built with this panel.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tutu.ScreenMetrics;

public class UpdatePanelView extends BaseUpdateView {
	private UpdateTitleView titleView;
	private TextView versionView;
	private TextView sizeView;
	private ScrollContentView contentView;
	/**
	 * Package-visible, like the two buttons and the retry hint, so other classes in this package
	 * can reach these views.
	 */
	TextView detailsView;
	Button primaryButton;
	Button secondaryButton;
	TextView retryHint;
	private TextView progressText;
	private TextView progressSizeText;
	private ProgressBarView progressBar;

	/**
	 * setState compares against the literal values of these codes, not their names, so both must
	 * change together.
	 */
	public static final int STATE_IDLE = 1;
	public static final int STATE_DOWNLOADING = 0;
	public static final int STATE_INSTALL = 3;
	public static final int STATE_RESUME = 2;
	public static final int STATE_RETRY = 4;
	
	/**
	 * These ids let RelativeLayout rules such as BELOW, ABOVE and ALIGN_RIGHT point at siblings,
	 * so each id must differ from the others in rootLayout.
	 */
	private int titleId = 11001;
	private int versionId = 11002;
	private int sizeId = 11003;
	private int contentId = 11004;
	private int detailsId = 11008;
	private int progressTextId = 11021;
	private int progressSizeId = 11022;
	private int progressBarId = 11009;
	private int primaryButtonId = 11012;
	private int secondaryButtonId = 11013;
	private int retryHintId = 11014;
	
	/**
	 * Starts at -1, which matches no state code, so the first setState call always applies its
	 * layout.
	 */
	int state = -1;
	private RelativeLayout rootLayout;
	private View.OnClickListener clickListener;
	private View.OnLongClickListener titleLongClickListener;
	private View.OnLongClickListener sizeLongClickListener;
	UpdateActionListener listener;
	
	public UpdatePanelView(Context context, UpdateActionListener listener) {
		super(context);
		// The listeners are created before buildLayout because the build methods attach them to
		// views. If they were created later, the views would receive null.
		this.clickListener = new UpdateViewClickListener(this);
		this.titleLongClickListener = new UpdateViewLongClickListener(this);
		this.sizeLongClickListener = new UpdateViewSecondLongClickListener(this);
		this.listener = listener;
		
		buildLayout();
	}

	private void buildLayout() {
		rootLayout = new RelativeLayout(context);
		
		rootLayout.setBackgroundColor(ViewTheme.colorBackground);
		rootLayout.setPadding(ScreenMetrics.dpToPx(16.0f), ScreenMetrics.dpToPx(6.0f), ScreenMetrics.dpToPx(16.0f), ScreenMetrics.dpToPx(6.0f));

		// The order matters: buildVersionViews also builds the notes area, details link and
		// progress views, and buildButtons then sets clickListener on detailsView. If these two
		// calls were swapped, detailsView would still be null.
		buildTitle();
		buildVersionViews();
		buildButtons();
		buildRetryHint();
	}

	private void buildTitle() {
		titleView = new UpdateTitleView(context);
		titleView.setViewId(titleId);
		titleView.setTitle("更新提示");
		titleView.setOnTitleLongClickListener(titleLongClickListener);
		titleView.setTitleColor(ViewTheme.colorTextMain);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(titleView.getView(), params);
	}

	private void buildVersionViews() {
		versionView = new TextView(context);
		versionView.setId(versionId);
		versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextMain));
		versionView.setTextColor(ViewTheme.colorTextMain);
		versionView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.height = ScreenMetrics.dpToPx(24.0f);
		// RelativeLayout.BELOW places the view below the title.
		params.addRule(RelativeLayout.BELOW, titleId);
		params.setMargins(ScreenMetrics.dpToPx(3.0f), ScreenMetrics.dpToPx(10.0f), 0, 0);
		rootLayout.addView(versionView, params);
		
		sizeView = new TextView(context);
		sizeView.setId(sizeId);
		sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextMain));
		sizeView.setTextColor(ViewTheme.colorTextMain);
		sizeView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.height = ScreenMetrics.dpToPx(24.0f);
		params1.addRule(RelativeLayout.BELOW, titleId);
		// ALIGN_PARENT_RIGHT aligns this view to the parent's right edge, opposite the version text.
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params1.setMargins(0, ScreenMetrics.dpToPx(10.0f), ScreenMetrics.dpToPx(3.0f), 0);
		// Hidden (GONE) until setSize supplies a value.
		sizeView.setVisibility(View.GONE);
		sizeView.setOnLongClickListener(sizeLongClickListener);
		rootLayout.addView(sizeView, params1);
		
		buildContentView();
		buildDetailsAndProgress();
	}

	private void buildContentView() {
		contentView = new ScrollContentView(context);
		contentView.setViewId(contentId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.height = ScreenMetrics.dpToPx(120.0f);
		// The notes area sits in the same slot BELOW the version line as detailsView. Every state
		// that setState handles shows one of the two and hides the other.
		params.addRule(RelativeLayout.BELOW, versionId);
		params.setMargins(ScreenMetrics.dpToPx(3.0f), 0, ScreenMetrics.dpToPx(3.0f), 0);
		rootLayout.addView(contentView.getView(), params);
	}

	private void buildDetailsAndProgress() {
		detailsView = new TextView(context);
		detailsView.setId(detailsId);
		detailsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextMain));
		ColorStateList list = ScreenMetrics.createColorStateList(ViewTheme.colorPrimary, ViewTheme.colorPrimaryDark, ViewTheme.colorPrimaryDark);
		detailsView.setTextColor(list);
		detailsView.setGravity(Gravity.CENTER);
		detailsView.setText("查看更新内容");
		detailsView.setOnClickListener(new UpdateViewNoOpClickListener(this));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, versionId);
		params.setMargins(ScreenMetrics.dpToPx(3.0f), ScreenMetrics.dpToPx(10.0f), ScreenMetrics.dpToPx(3.0f), 0);
		rootLayout.addView(detailsView, params);

		progressText = new TextView(context);
		progressText.setId(progressTextId);
		// The text size is sizeTextMain minus 6, passed through dpToPx, so both progress lines are
		// smaller than the main text.
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextMain - 6));
		progressText.setTextColor(ViewTheme.colorTextMain);
		progressText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.height = ScreenMetrics.dpToPx(16.0f);
		params1.addRule(RelativeLayout.BELOW, detailsId);
		params1.setMargins(ScreenMetrics.dpToPx(3.0f), ScreenMetrics.dpToPx(6.0f), 0, 0);
		// INVISIBLE keeps the row's height so the progress bar below does not shift when the
		// text appears.
		progressText.setVisibility(View.INVISIBLE);
		rootLayout.addView(progressText, params1);

		progressSizeText = new TextView(context);
		progressSizeText.setId(progressSizeId);
		progressSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextMain - 6));
		progressSizeText.setTextColor(ViewTheme.colorTextMain);
		progressSizeText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.height = ScreenMetrics.dpToPx(16.0f);
		params2.addRule(RelativeLayout.BELOW, detailsId);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params2.setMargins(0, ScreenMetrics.dpToPx(6.0f), ScreenMetrics.dpToPx(3.0f), 0);
		progressSizeText.setVisibility(View.INVISIBLE);
		rootLayout.addView(progressSizeText, params2);

		progressBar = new ProgressBarView(context);
		progressBar.setViewId(progressBarId);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.BELOW, progressTextId);
		params3.setMargins(0, ScreenMetrics.dpToPx(2.0f), 0, 0);
		rootLayout.addView(progressBar.getView(), params3);
	}
	
	private void buildButtons() {
		primaryButton = createButton(context, "", ViewTheme.sizeTextBigButton);
		primaryButton.setId(primaryButtonId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Width is 168dp in landscape and 150dp in portrait. With no horizontal rule, the primary
		// button sits at the left.
		params.width = ScreenMetrics.isLandscape() ? ScreenMetrics.dpToPx(168.0f) : ScreenMetrics.dpToPx(150.0f);
		params.height = ScreenMetrics.dpToPx(50.0f);
		params.setMargins(0, 0, 0, ScreenMetrics.dpToPx(6.0f));
		// ALIGN_PARENT_BOTTOM pins both buttons to the parent's bottom; the secondary one is also
		// right-aligned.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rootLayout.addView(primaryButton, params);
		
		secondaryButton = createButton(context, "", ViewTheme.sizeTextBigButton);
		secondaryButton.setId(secondaryButtonId);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.width = ScreenMetrics.isLandscape() ? ScreenMetrics.dpToPx(168.0f) : ScreenMetrics.dpToPx(150.0f);
		params1.height = ScreenMetrics.dpToPx(50.0f);
		params1.setMargins(0, 0, 0, ScreenMetrics.dpToPx(6.0f));
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rootLayout.addView(secondaryButton, params1);
		
		// This replaces the UpdateViewNoOpClickListener set in buildDetailsAndProgress, so clicks
		// on the details link use the same handler as the buttons.
		detailsView.setOnClickListener(clickListener);
		primaryButton.setOnClickListener(clickListener);
		secondaryButton.setOnClickListener(clickListener);
	}
	
	private void buildRetryHint() {
		retryHint = new TextView(context);
		retryHint.setId(retryHintId);
		retryHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(ViewTheme.sizeTextMain - 2));
		retryHint.setTextColor(ScreenMetrics.createColorStateList(ViewTheme.colorTextOther, ViewTheme.colorTextOtherPress, ViewTheme.colorTextOtherPress));
		retryHint.setGravity(Gravity.CENTER);
		retryHint.setBackgroundColor(ViewTheme.colorBackground);
		retryHint.setText("试试用浏览器下载");
		retryHint.setOnClickListener(clickListener);
		// The hint stays hidden until setState(4) shows it, and every other state hides it again.
		retryHint.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ABOVE and ALIGN_RIGHT put the hint above the secondary button, right-aligned with it.
		params.addRule(RelativeLayout.ABOVE, secondaryButtonId);
		params.addRule(RelativeLayout.ALIGN_RIGHT, secondaryButtonId);
		params.setMargins(0, 0, ScreenMetrics.dpToPx(12.0f), ScreenMetrics.dpToPx(4.0f));
		rootLayout.addView(retryHint, params);
	}

	@Override
	public View getView() {
		return rootLayout;
	}

	public void setProgressClickListener(View.OnClickListener listener) {
		// The listener is attached to the bar's root view, as returned by getView.
		progressBar.getView().setOnClickListener(listener);
	}

	public void setContent(CharSequence content) {
		contentView.setBody(content);
	}

	public void setVersion(String version) {
		versionView.setText("新版本：" + version);
	}

	public void setSize(String size) {
		// Later calls only change the text, and nothing in this class hides the size view again.
		if (sizeView.getVisibility() == View.GONE) sizeView.setVisibility(View.VISIBLE);
		sizeView.setText("大小：" + size);
	}

	public int getState() {
		return state;
	}

	public void setProgressText(String text) {
		progressText.setText(text);
	}

	public void setState(int newState) {
		// Applying the current state again returns at once, so setState(1) while already idle does
		// not reset the bar or its label. Unknown codes change nothing, not even state.
		if (state == newState) return;
		if (newState == 1) {
			state = newState;
			detailsView.setVisibility(View.GONE);
			progressText.setVisibility(View.INVISIBLE);
			progressSizeText.setVisibility(View.INVISIBLE);
			// Idle resets the bar to 0 and sets a waiting label before hiding it, so the bar shows
			// empty when it is next made visible.
			progressBar.setProgress(0);
			progressBar.setLabel("等待下载...");
			progressBar.setViewVisibility(View.GONE);
			contentView.setViewVisibility(View.VISIBLE);
			// Only state 3 sets primaryButton's text. Every other state leaves it, so its label is
			// whatever setPrimaryText or state 3 last set.
			secondaryButton.setText("立即下载");
			retryHint.setVisibility(View.GONE);
		} else if (newState == 0) {
			// State 0 is the only state that makes progressText and progressSizeText visible.
			state = newState;
			detailsView.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			progressSizeText.setVisibility(View.VISIBLE);
			progressBar.setViewVisibility(View.VISIBLE);
			contentView.setViewVisibility(View.GONE);
			secondaryButton.setText("暂停");
			retryHint.setVisibility(View.GONE);
		}else if (newState == 2) {
			// The bar stays visible while its two text lines become INVISIBLE, so the bar keeps
			// its position.
			state = newState;
			detailsView.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.INVISIBLE);
			progressSizeText.setVisibility(View.INVISIBLE);
			progressBar.setViewVisibility(View.VISIBLE);
			contentView.setViewVisibility(View.GONE);
			secondaryButton.setText("继续下载");
			retryHint.setVisibility(View.GONE);
		} else if (newState == 3) {
			state = newState;
			detailsView.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.INVISIBLE);
			progressSizeText.setVisibility(View.INVISIBLE);
			progressBar.setViewVisibility(View.VISIBLE);
			contentView.setViewVisibility(View.GONE);
			primaryButton.setText("重新下载");
			secondaryButton.setText("立即安装");
			retryHint.setVisibility(View.GONE);
		} else if (newState == 4) {
			// State 4 brings back the notes area, where showFailure can put the failure title, and
			// shows the retry hint above the secondary button.
			state = newState;
			detailsView.setVisibility(View.GONE);
			progressText.setVisibility(View.INVISIBLE);
			progressSizeText.setVisibility(View.INVISIBLE);
			progressBar.setViewVisibility(View.GONE);
			contentView.setViewVisibility(View.VISIBLE);
			secondaryButton.setText("重试下载");
			retryHint.setVisibility(View.VISIBLE);
		}
	}

	public void setProgressSize(String size) {
		progressSizeText.setText(size);
	}

	public void showContentTitle() {
		contentView.setTitle("更新内容：", ViewTheme.colorTextMain);
	}

	public void setProgress(int progress) {
		// Values outside 0 to 100, such as -1 or 101, are dropped silently, so the weights in
		// ProgressBarView never go negative.
		if ((progress >= 0) && (progress <= 100))
			progressBar.setProgress(progress);
	}

	public void showFailure() {
		// Recolors the notes title with colorPrimary. showContentTitle restores the normal title
		// and color.
		contentView.setTitle("更新失败：", ViewTheme.colorPrimary);
	}

	public void setBodyText(String body) {
		// The body is parsed as HTML here, while setContent passes its text through unchanged.
		contentView.setBodyHtml(body);
	}

	public void setBarText(String text) {
		// Null or empty text is ignored, leaving the previous label on the bar.
		if (TextUtils.isEmpty(text)) return;
		progressBar.setLabel(text);
	}
	
	public void setPrimaryText(String text){
		primaryButton.setText(text);
	}
	
	/**
	 * Callbacks for the panel's user actions. The panel keeps the instance in listener, which is
	 * package-visible.
	 */
	public static abstract interface UpdateActionListener {
		public abstract void onRetryAction();

		public abstract void onDownloadAction();

		public abstract void onExitAction();

		public abstract void onDismissAction();

		public abstract void onLaterAction();
		
		public abstract void onContactAction();

		public abstract void onInstallAction();
		
		public abstract void onDetailsAction();
		
		public abstract void onCustomerServiceAction();
		
		public abstract void onStartDownloadAction();
	}

}
