/*
 * Wires FeedBackActivity's five layout views into its fields and hooks its back and submit buttons
 * to back and applyFeedback. Each view is looked up by id and cast to its field type, and a
 * missing id fails with the quoted field name in the message. unbind nulls the same fields and
 * leaves the listeners on the views.
 */
package com.lanvelor.recorder.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.ImageSelectView;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_feedback_back, "field 'btnBack' and method 'back'");
    target.btnBack = (ImageView) finder.castView(view, R.id.btn_feedback_back, "field 'btnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_feedback_content, "field 'editFeedback'");
    target.editFeedback = (EditText) finder.castView(view, R.id.edit_feedback_content, "field 'editFeedback'");
    view = finder.findRequiredView(source, R.id.edit_contact_type, "field 'editContact'");
    target.editContact = (EditText) finder.castView(view, R.id.edit_contact_type, "field 'editContact'");
    view = finder.findRequiredView(source, R.id.btn_apply_feedback, "field 'btnApplyFeedback' and method 'applyFeedback'");
    target.btnApplyFeedback = (Button) finder.castView(view, R.id.btn_apply_feedback, "field 'btnApplyFeedback'");
    // Clicks pass through the debouncing listener, which ignores a click that arrives too soon
    // after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyFeedback();
      }
    });
    // The view is cast to the app's own widget type, so the layout element with this id must be of
    // that class.
    view = finder.findRequiredView(source, R.id.imageSelectView, "field 'imageSelectView'");
    target.imageSelectView = (ImageSelectView) finder.castView(view, R.id.imageSelectView, "field 'imageSelectView'");
  }

  @Override public void unbind(T target) {
    target.btnBack = null;
    target.editFeedback = null;
    target.editContact = null;
    target.btnApplyFeedback = null;
    target.imageSelectView = null;
  }
}
