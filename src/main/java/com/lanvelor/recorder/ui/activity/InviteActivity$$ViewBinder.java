package com.lanvelor.recorder.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class InviteActivity$$ViewBinder<T extends InviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_invite_back, "field 'imgBack' and method 'onBackClick'");
    target.imgBack = finder.castView(view, R.id.btn_invite_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.pb_activity_webview, "field 'progressBar'"), R.id.pb_activity_webview, "field 'progressBar'");
    target.webView = finder.castView(finder.findRequiredView(source, R.id.webview_activity, "field 'webView'"), R.id.webview_activity, "field 'webView'");
    view = finder.findRequiredView(source, R.id.img_share_pic, "field 'imgSharePic' and method 'onShareClick'");
    target.imgSharePic = finder.castView(view, R.id.img_share_pic, "field 'imgSharePic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    target.container = finder.castView(finder.findRequiredView(source, R.id.fl_web_view, "field 'container'"), R.id.fl_web_view, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    target.imgBack = null;
    target.progressBar = null;
    target.webView = null;
    target.imgSharePic = null;
    target.container = null;
  }
}
