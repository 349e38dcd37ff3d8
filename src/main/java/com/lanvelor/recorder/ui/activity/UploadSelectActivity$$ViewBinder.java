/*
 * Binds the back button, title, finish button and list view of the selection screen to the
 * activity's fields by resource id. It wires the back and finish buttons to onBackBtn and
 * onFinishBtn, and unbind clears all four fields. A layout without one of these ids makes bind
 * throw.
 */
package com.lanvelor.recorder.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class UploadSelectActivity$$ViewBinder<T extends UploadSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back button's lookup fills imgBack and also receives the debounced click listener that
    // calls onBackBtn.
    view = finder.findRequiredView(source, R.id.btn_upload_select_back, "field 'imgBack' and method 'onBackBtn'");
    target.imgBack = finder.castView(view, R.id.btn_upload_select_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upload_select_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_upload_select_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_upload_select_finish, "field 'tvFinish' and method 'onFinishBtn'");
    target.tvFinish = finder.castView(view, R.id.tv_upload_select_finish, "field 'tvFinish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFinishBtn();
      }
    });
    // The list view only gets its field; its item clicks are not wired here.
    view = finder.findRequiredView(source, R.id.list_view_select, "field 'mSelectListView'");
    target.mSelectListView = finder.castView(view, R.id.list_view_select, "field 'mSelectListView'");
  }

  /**
   * Only the four fields are set to null; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.tvTitle = null;
    target.tvFinish = null;
    target.mSelectListView = null;
  }
}
