/*
 * Looks up InviteActivity's views by id, stores them in its fields and wires the back and share
 * images to onBackClick and onShareClick; unbind reverses all of it. The two clickable views are
 * also kept here, because unbind needs them to remove the listeners after the activity's fields
 * are nulled.
 */
package com.lanvelor.recorder.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  private View view1;

  private View view4;

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target) {
    // Uses the window's decor view as the root, so the activity's content must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.btn_invite_back, "field 'imgBack' and method 'onBackClick'");
    target.imgBack = Utils.castView(view, R.id.btn_invite_back, "field 'imgBack'", ImageView.class);
    view1 = view;
    // The debouncing listener drops further clicks until the main thread has moved on from the one
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_activity_webview, "field 'progressBar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_activity, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.img_share_pic, "field 'imgSharePic' and method 'onShareClick'");
    target.imgSharePic = Utils.castView(view, R.id.img_share_pic, "field 'imgSharePic'", ImageView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.fl_web_view, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteActivity target = this.target;
    // A second unbind throws instead of clearing everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.progressBar = null;
    target.webView = null;
    target.imgSharePic = null;
    target.container = null;

    view1.setOnClickListener(null);
    view1 = null;
    view4.setOnClickListener(null);
    view4 = null;
  }
}
