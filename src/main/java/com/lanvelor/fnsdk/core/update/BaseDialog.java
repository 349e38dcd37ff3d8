/*
 * Builds full-screen, transparent dialogs for the update flow. The constructor creates the Dialog
 * window, lets the subclass build its view tree, then sets that tree as the dialog content. The
 * order is fixed: createDialog, the dismiss listener, optional layout inflation, buildContent,
 * then setContentView. Because buildContent runs inside this constructor, subclass fields assigned
 * there must have no field initializers, or those would overwrite them once super() returns. hide
 * keeps the Dialog for a later show2, while dismiss drops it for good.
 */
package com.lanvelor.fnsdk.core.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BaseDialog {
	/**
	 * Read only in createDialog, so a change applies to dialogs constructed afterwards, across
	 * every subclass.
	 */
	private static boolean fullScreen = true;
	private static boolean noTitle = true;

	protected Context context;
	protected FrameLayout contentLayout;
	protected Dialog dialog;
	protected Resources resources;
	protected String packageName;
	protected View contentView;
	protected int orientation;

	public static void setFullScreen(boolean fullScreen) {
		BaseDialog.fullScreen = fullScreen;
	}

	public static void setNoTitle(boolean noTitle) {
		BaseDialog.noTitle = noTitle;
	}

	protected abstract void buildContent();

	protected abstract void onBack();

	/*
	 * layout id
	 * */
	protected abstract int getLayoutId();

	public BaseDialog(Context context) {
		this.context = context;
		orientation = context.getResources().getConfiguration().orientation;
		resources = context.getResources();
		packageName = context.getPackageName();

		initDialog();
	}

	private void initDialog() {
		dialog = createDialog(context);
		dialog.setOnDismissListener(new DismissCallback(this));

		initContent();
	}

	protected int getType() {
		return 0x00000002;
	}

	/*
	 * create dialog
	 * */
	protected Dialog createDialog(Context context) {
		Dialog dialog = new BackAwareDialog(this, context, 0);
		Window window = dialog.getWindow();

		// requestWindowFeature must run before any content is set; initContent calls
		// setContentView only after this method returns, which keeps that order.
		if (noTitle) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		if (fullScreen) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		WindowManager.LayoutParams dialogParams = window.getAttributes();
		dialogParams.width = WindowManager.LayoutParams.FILL_PARENT;
		dialogParams.height = WindowManager.LayoutParams.FILL_PARENT;

		dialogParams.gravity = Gravity.CENTER;
		dialogParams.horizontalMargin = 0;
		dialogParams.verticalMargin = 0;
		dialogParams.horizontalWeight = 0;
		dialogParams.verticalWeight = 0;

		dialogParams.alpha = 1.0f;

		window.setAttributes(dialogParams);
		// With a null window background and a transparent, unpadded decor view, everything visible
		// comes from the content layout.
		window.setBackgroundDrawable(null);

		dialog.onWindowAttributesChanged(dialogParams);
		dialog.setCanceledOnTouchOutside(true);

		View v = window.getDecorView();
		v.setBackgroundColor(Color.TRANSPARENT);
		v.setPadding(0, 0, 0, 0);

		return dialog;
	}

	/*
	 * init content view
	 * */
	private void initContent() {
		contentLayout = new UpdateWindowFrameLayout(this, context);

		int layoutId = getLayoutId();
		// A zero id means the subclass builds its view in code; the three subclasses shown all
		// return 0 and set contentView in buildContent.
		if (layoutId != 0) {
			contentView = LayoutInflater.from(context).inflate(layoutId, null);
		}

		buildContent();

		// If neither inflation nor buildContent supplied a view, the dialog shows only the empty
		// frame.
		if (contentView != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			contentLayout.addView(contentView, lp);
		}

		dialog.setContentView(contentLayout);
	}

	/*
	 * show dialog
	 * */
	@SuppressLint("NewApi")
	public void show2() {
		if (dialog != null) {
			dialog.show();
		}
	}

	/*
	 * hide dialog
	 * */
	public void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.hide();
		}
	}

	/*
	 * dismiss dialog
	 * */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// After this, show2 and hide do nothing and isShowing returns false, so a dismissed
		// instance cannot be shown again.
		dialog = null;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	protected void release() {
		context = null;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		// Searches only contentView, so it returns null before buildContent has set it.
		View root = contentView;
		return root != null ? (T) root.findViewById(id) : null;
	}

}
