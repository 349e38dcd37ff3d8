/*
 * Binds UploadSelectActivity's views and clicks. The constructor finds each required view under
 * the source root and stores it in the activity's field. It wires the back and finish views to
 * onBackBtn and onFinishBtn through debounced listeners. Those two views are kept here so unbind
 * can detach their listeners. unbind clears the fields and listeners and throws if called a second
 * time.
 */
package com.lanvelor.recorder.ui.video.videoupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class UploadSelectActivity_ViewBinding implements Unbinder {
  private UploadSelectActivity target;

  /**
   * Kept apart from the activity's field so unbind can remove this listener after the field is
   * nulled.
   */
  private View viewBack;

  private View viewFinish;

  @UiThread
  public UploadSelectActivity_ViewBinding(UploadSelectActivity target) {
    // The decor view serves as the root, so this must run after the layout is attached; otherwise
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadSelectActivity_ViewBinding(final UploadSelectActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the layout lacks the id, so a missing view fails at bind
    // time.
    view = Utils.findRequiredView(source, R.id.btn_upload_select_back, "field 'imgBack' and method 'onBackBtn'");
    target.imgBack = Utils.castView(view, R.id.btn_upload_select_back, "field 'imgBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtn();
      }
    });
    // The title and list view are field-only bindings with no click handler.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_upload_select_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_upload_select_finish, "field 'tvFinish' and method 'onFinishBtn'");
    target.tvFinish = Utils.castView(view, R.id.tv_upload_select_finish, "field 'tvFinish'", TextView.class);
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishBtn();
      }
    });
    target.mSelectListView = Utils.findRequiredViewAsType(source, R.id.list_view_select, "field 'mSelectListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadSelectActivity target = this.target;
    // Makes a repeated unbind fail fast instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.tvFinish = null;
    target.mSelectListView = null;

    // Clearing the listeners drops the anonymous classes that hold the activity, so clicks no
    // longer reach it.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewFinish.setOnClickListener(null);
    viewFinish = null;
  }
}
