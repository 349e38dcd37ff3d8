/*
 * Finds the activity's views by id, stores them in its fields, and attaches debounced click
 * listeners that call onBackBtnClick and onShareClick. The two clicked views are kept so unbind
 * can remove their listeners. unbind clears every bound field and throws if it is called a second
 * time.
 */
package com.lanvelor.recorder.ui.square.bannerweb;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class BannerWebActivity_ViewBinding implements Unbinder {
  private BannerWebActivity target;

  /**
   * Holds the back button view until unbind detaches its listener.
   */
  private View view2131624126;

  private View view2131624128;

  @UiThread
  public BannerWebActivity_ViewBinding(BannerWebActivity target) {
    // The window's decor view is used as the root, so the ids are searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BannerWebActivity_ViewBinding(final BannerWebActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // failure message names the field.
    target.webView = Utils.findRequiredViewAsType(source, R.id.com_webview, "field 'webView'", WebView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_competition_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_competition_back, "field 'imgBack' and method 'onBackBtnClick'");
    target.imgBack = Utils.castView(view, R.id.btn_competition_back, "field 'imgBack'", ImageView.class);
    view2131624126 = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a double tap cannot
    // call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_competition_share, "field 'imgShare' and method 'onShareClick'");
    target.imgShare = Utils.castView(view, R.id.btn_competition_share, "field 'imgShare'", ImageView.class);
    view2131624128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_webview, "field 'progressBar'", ProgressBar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container_web_view, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerWebActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.tvTitle = null;
    target.imgBack = null;
    target.imgShare = null;
    target.progressBar = null;
    target.container = null;

    // Removing the listeners drops their references to the activity.
    view2131624126.setOnClickListener(null);
    view2131624126 = null;
    view2131624128.setOnClickListener(null);
    view2131624128 = null;
  }
}
