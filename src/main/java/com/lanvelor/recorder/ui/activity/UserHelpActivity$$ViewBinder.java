/*
 * Binds the help screen's web view, back button and feedback button to the activity's fields by
 * resource id. It wires the two buttons to helpBack and feedBack, and unbind clears the three
 * fields.
 */
package com.lanvelor.recorder.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class UserHelpActivity$$ViewBinder<T extends UserHelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The web view is bound as a field only, with no click listener.
    view = finder.findRequiredView(source, R.id.wv_user_view, "field 'wvUserView'");
    target.wvUserView = finder.castView(view, R.id.wv_user_view, "field 'wvUserView'");
    view = finder.findRequiredView(source, R.id.btn_help_back, "field 'btnHelpBack' and method 'helpBack'");
    target.btnHelpBack = finder.castView(view, R.id.btn_help_back, "field 'btnHelpBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.helpBack();
      }
    });
    // The feedback text view is found by the btn_feedback_right id and calls feedBack through a
    // debounced listener.
    view = finder.findRequiredView(source, R.id.btn_feedback_right, "field 'btnFeedback' and method 'feedBack'");
    target.btnFeedback = finder.castView(view, R.id.btn_feedback_right, "field 'btnFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.feedBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.wvUserView = null;
    target.btnHelpBack = null;
    target.btnFeedback = null;
  }
}
