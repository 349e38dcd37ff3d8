/*
 * Wires the six views of CompetitionActivity's layout into its fields and hooks its back and share
 * buttons to its handlers. bind looks up each view by resource id, casts it to the field's type
 * and stores it. unbind clears those same fields, so bind must come first, and the fields are null
 * again afterwards.
 */
package com.lanvelor.recorder.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class CompetitionActivity$$ViewBinder<T extends CompetitionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // source, so every id here must exist in the layout.
    view = finder.findRequiredView(source, R.id.com_webview, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.com_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.tv_competition_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_competition_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_competition_back, "field 'imgBack' and method 'onBackBtnClick'");
    target.imgBack = (ImageView) finder.castView(view, R.id.btn_competition_back, "field 'imgBack'");
    // The listener goes on the same view stored in imgBack. The debouncing base class ignores
    // clicks that follow too closely on an earlier one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_competition_share, "field 'imgShare' and method 'onShareClick'");
    target.imgShare = (ImageView) finder.castView(view, R.id.btn_competition_share, "field 'imgShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.progressbar_webview, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressbar_webview, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.container_web_view, "field 'container'");
    target.container = (FrameLayout) finder.castView(view, R.id.container_web_view, "field 'container'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.tvTitle = null;
    target.imgBack = null;
    target.imgShare = null;
    target.progressBar = null;
    target.container = null;
  }
}
