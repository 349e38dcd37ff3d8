package com.lanvelor.recorder.uilib.state;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows one of four states over the same place: the content (the children from the layout), loading, empty or
 * error. A tap on the empty or error view runs the action given to setErrorAndEmptyAction.
 */
public class StateLayout extends FrameLayout {

    private final ProgressBar loadingView;
    private final TextView emptyView;
    private final TextView errorView;
    private final View[] stateViews;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        emptyView = newText(context, "暂无内容，点击重试");
        errorView = newText(context, "加载失败，点击重试");
        stateViews = new View[]{loadingView, emptyView, errorView};
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so they sit on top. A StateLayout made in code is
        // never inflated, so it never gets them and show finds no state views.
        for (View view : stateViews) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Hidden until a show call; the content starts visible.
            view.setVisibility(GONE);
        }
    }

    public void setErrorAndEmptyAction(OnClickListener action) {
        emptyView.setOnClickListener(action);
        errorView.setOnClickListener(action);
    }

    /**
     * The error text, with an icon above it unless iconRes is -1.
     */
    public void setError(int iconRes, String text) {
        // A top drawable of 0 means none, so -1 and 0 both leave the text without an icon.
        errorView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes == -1 ? 0 : iconRes, 0, 0);
        errorView.setText(text);
    }

    public void setErrorText(String text) {
        errorView.setText(text);
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    /**
     * The content is shown when state is null, else only that state view.
     */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child that is not a state view counts as content; showing a state hides all of
            // them.
            boolean isState = child == loadingView || child == emptyView || child == errorView;
            child.setVisibility((state == null ? !isState : child == state) ? VISIBLE : GONE);
        }
    }
}
