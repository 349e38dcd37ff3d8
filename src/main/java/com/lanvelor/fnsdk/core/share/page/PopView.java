/*
 * Builds a collapsible panel: a 40 dp title bar holding a back icon, a cancel-text-effect label, a
 * centered title and a confirm label, with a 100 dp white content container placed below it.
 * Callers fill the container with setContentView; it starts hidden and animateExpand makes it
 * visible. setType switches between two layouts of the title bar and decides whether the expand
 * and collapse animations run. One click listener instance is shared by the title bar and its
 * three clickable children, and the PopViewListener passed to setPopListener is kept in the public
 * listener field.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tutu.ScreenMetrics;

public class PopView extends RelativeLayout {
  /**
   * Given to the title bar so the content container can be placed BELOW it.
   */
  private int viewId = 11010;
  TextView confirmButton; // 完成
  ImageView backIcon;
  TextView cancelTextButton; // 取消文字效果
  RelativeLayout titleBar = null; // 完成/取消 标题栏
  private FrameLayout contentContainer = null; // 内容

  Bitmap highlightIcon;
  Bitmap normalIcon;

  boolean hasContent = false;
  /**
   * Set when setType gets a non-zero type; setType(0) does not clear it.
   */
  boolean textMode = false;
  /**
   * When false, animateCollapse and animateExpand do nothing.
   */
  private boolean animationsEnabled = true;
  private TextView titleText; // 标题

  private OnClickListener clickListener = new PopViewClickListener(this);

  public PopView(Context context) {
    super(context);
    initViews(context);
  }

  public PopView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public PopView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  /**
   * Matches the title bar height and is returned in dp; SharePageView converts it with dpToPx.
   */
  public int getTitleHeight() {
    return 40;
  }

  /**
   * Matches the content container height and the distance both animations travel.
   */
  public int getContentViewHeight() {
    return 100;
  }

  // 初始化标题，标题样式等
  private void initViews(Context context) {
    normalIcon = ButtonBitmaps.downButtonBitmap;
    highlightIcon = ButtonBitmaps.upButtonBitmap;

    // 标题栏
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenMetrics.dpToPx(40));
    {
      titleBar = new RelativeLayout(context);
      titleBar.setBackgroundColor(Color.parseColor("#EDEDED"));
      titleBar.setId(this.viewId);
      titleBar.setOnClickListener(this.clickListener);
      this.addView(titleBar, layoutParams);

      {
        LayoutParams btnParams = new LayoutParams(ScreenMetrics.dpToPx(30), ScreenMetrics.dpToPx(30));
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backIcon = new ImageView(context);
        backIcon.setPadding(ScreenMetrics.dpToPx(5), 0, 0, 0);
        backIcon.setOnClickListener(this.clickListener);
        // The back icon starts with the up bitmap.
        backIcon.setImageBitmap(this.highlightIcon);
        titleBar.addView(backIcon, btnParams);

      }

      {
        // 取消文字效果
        LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Shares the left slot with the back icon; setType keeps only one of the two visible.
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        cancelTextButton = new TextView(context);
        cancelTextButton.setText("取消文字效果");
        cancelTextButton.setTextSize(16);
        cancelTextButton.setPadding(ScreenMetrics.dpToPx(5), 0, 0, 0);
        cancelTextButton.setTextColor(Color.parseColor("#969696"));
        cancelTextButton.setOnClickListener(this.clickListener);
        titleBar.addView(cancelTextButton, cancelParams);
      }

      {
        // 标题
        final LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.titleText = new TextView(context);
        this.titleText.setText("分享文案");
        this.titleText.setTextSize(18);
        this.titleText.setTextColor(Color.parseColor("#969696"));
        titleBar.addView(this.titleText, titleParams);
      }

      {
        // 完成
        LayoutParams confirmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        confirmButton = new TextView(context);
        // Right padding uses spToPx, unlike the dp-based padding of the views on the left.
        confirmButton.setPadding(0, 0, ScreenMetrics.spToPx(8), 0);
        confirmButton.setText("完成");
        confirmButton.setTextSize(16);
        confirmButton.setClickable(true);
        confirmButton.setOnClickListener(this.clickListener);
        confirmButton.setTextColor(Color.parseColor("#969696"));
        titleBar.addView(confirmButton, confirmParams);
      }
    }

    {
      LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenMetrics.dpToPx(100));
      contentParams.addRule(RelativeLayout.BELOW, this.viewId);
      this.contentContainer = new FrameLayout(context);
      // Stays hidden until animateExpand runs.
      this.contentContainer.setVisibility(View.GONE);
      this.contentContainer.setBackgroundColor(Color.WHITE);
      addView(this.contentContainer, contentParams);
    }

    // Starts as type 0: back icon and title shown, cancel label hidden, animations on.
    setType(0);

  }

  public void dismiss() {
  }

  /**
   * 设置内容视图
   */
  public void setContentView(View contentView) {
    // Earlier content is removed first, so this method leaves the container holding just the new
    // view.
    this.contentContainer.removeAllViews();
    this.contentContainer.addView(contentView);
  }

  /**
   * Animates a value from 0 to 100 dp over 500 ms with ease-in-out, and the update listener is
   * also given the end value. This method does not change the container's visibility.
   */
  final void animateCollapse() {
    if (this.animationsEnabled) {

      int endY = ScreenMetrics.dpToPx(100);
      ValueAnimator animator = ValueAnimator.ofFloat(0.0F, endY);
      animator.setTarget(this);
      animator.setDuration(500L);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.addUpdateListener(new PopAnimUpdateListener(this, endY));
      animator.start();

    }

  }

  /**
   * Makes the container visible before starting, so it is laid out while a value runs from 100 dp
   * back to 0 over 500 ms.
   */
  final void animateExpand() {
    if (this.animationsEnabled) {
      contentContainer.setVisibility(View.VISIBLE);

      float startY = ScreenMetrics.dpToPx(100);
      ValueAnimator valueAnimator = ValueAnimator.ofFloat(startY, 0.0F);
      valueAnimator.setTarget(this);
      valueAnimator.setDuration(500L);
      valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      valueAnimator.addUpdateListener(new PopHideUpdateListener(this));
      valueAnimator.start();

    }

  }

  // 设置弹出模式0 1
  public void setType(int type) {
    // Type 0 shows the back icon and title with animations; every other value shows the cancel
    // label instead, turns animations off and sets textMode.
    if (0==type) {
      this.animationsEnabled = true;
      cancelTextButton.setVisibility(View.GONE);
      titleText.setVisibility(View.VISIBLE);
      backIcon.setVisibility(View.VISIBLE);
    } else {
      this.animationsEnabled = false;
      cancelTextButton.setVisibility(View.VISIBLE);
      titleText.setVisibility(View.GONE);
      backIcon.setVisibility(View.GONE);
      this.textMode = true;
    }
  }

  public interface PopViewListener {
    void onConfirm();
    void onHeightChanged(float offset);
    void onOffsetChanged(float offset);
    void onTextEffectToggled(boolean flag);
  }

  public PopViewListener listener = null;

  public void setPopListener(PopViewListener popListener) {
    this.listener = popListener;
  }
}
