/*
 * Links HomeFragment's annotated fields and click methods to the views of an inflated layout, and
 * undoes that link. The constructor looks up each required view under source and assigns it to the
 * target's field. For the four clickable views it also keeps the view in a private field and
 * installs a listener that calls the target's handler. unbind may run only once; it nulls the
 * target's view fields and detaches the stored listeners.
 */
package com.lanvelor.recorder.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.NoScrollViewPager;
import com.lanvelor.recorder.widget.bottombar.BottomBar;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View view2131624327;

  private View view2131624330;

  private View view2131624329;

  private View view2131624334;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the view is missing or has another
    // type.
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", BottomBar.class);
    target.homeViewpager = Utils.findRequiredViewAsType(source, R.id.home_viewpager, "field 'homeViewpager'", NoScrollViewPager.class);
    target.cTitle = Utils.findRequiredViewAsType(source, R.id.tv_home_title, "field 'cTitle'", TextView.class);
    // The lookup and the cast are separate steps so the same view object can be kept for removing
    // its listener in unbind.
    view = Utils.findRequiredView(source, R.id.tv_top_left_text, "field 'topbarLeftText' and method 'inputFileClick'");
    target.topbarLeftText = Utils.castView(view, R.id.tv_top_left_text, "field 'topbarLeftText'", TextView.class);
    view2131624327 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap runs inputFileClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inputFileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top_right_text, "field 'topbarRightText' and method 'onRightTopClick'");
    target.topbarRightText = Utils.castView(view, R.id.tv_top_right_text, "field 'topbarRightText'", TextView.class);
    view2131624330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightTopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'topbarRightSetting' and method 'toSetting'");
    target.topbarRightSetting = Utils.castView(view, R.id.iv_setting, "field 'topbarRightSetting'", ImageView.class);
    view2131624329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSetting();
      }
    });
    target.botMenuC = Utils.findRequiredViewAsType(source, R.id.video_bottom_menu_c, "field 'botMenuC'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.video_bottom_menu, "field 'botMenu' and method 'onBottomMenuClick'");
    target.botMenu = Utils.castView(view, R.id.video_bottom_menu, "field 'botMenu'", TextView.class);
    view2131624334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomMenuClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views of a destroyed layout.
    target.mBottomBar = null;
    target.homeViewpager = null;
    target.cTitle = null;
    target.topbarLeftText = null;
    target.topbarRightText = null;
    target.topbarRightSetting = null;
    target.botMenuC = null;
    target.botMenu = null;

    // Each kept view loses its listener, so it no longer refers to the fragment through the
    // anonymous class.
    view2131624327.setOnClickListener(null);
    view2131624327 = null;
    view2131624330.setOnClickListener(null);
    view2131624330 = null;
    view2131624329.setOnClickListener(null);
    view2131624329 = null;
    view2131624334.setOnClickListener(null);
    view2131624334 = null;
  }
}
