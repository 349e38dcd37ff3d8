/*
 * Connects FeedBackActivity's layout to its fields and click handlers, and undoes that on unbind.
 * The constructor looks up each view by id under the given root, assigns it to the activity's
 * field, and attaches listeners that call back() and applyFeedback(). unbind clears those fields
 * and listeners; after that, the activity's null check on imageSelectView is what keeps a late
 * picker result from failing.
 */
package com.lanvelor.recorder.ui.setting.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.ImageSelectView;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  /**
   * These views are kept apart from the target's fields so unbind can still remove their listeners
   * after those fields are nulled.
   */
  private View backClickView;
  private View applyClickView;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity activity) {
    // The window's decor view is the root, so each id is searched for across the whole activity
    // window.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // Construction fails with the quoted description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.btn_feedback_back, "field 'btnBack' and method 'back'");
    target.btnBack = Utils.castView(view, R.id.btn_feedback_back, "field 'btnBack'", ImageView.class);
    backClickView = view;
    // The debouncing listener ignores a click that arrives right after another one, so one quick
    // double tap cannot call back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.editFeedback = Utils.findRequiredViewAsType(source, R.id.edit_feedback_content, "field 'editFeedback'", EditText.class);
    target.editContact = Utils.findRequiredViewAsType(source, R.id.edit_contact_type, "field 'editContact'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_apply_feedback, "field 'btnApplyFeedback' and method 'applyFeedback'");
    target.btnApplyFeedback = Utils.castView(view, R.id.btn_apply_feedback, "field 'btnApplyFeedback'", Button.class);
    applyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyFeedback();
      }
    });
    target.imageSelectView = Utils.findRequiredViewAsType(source, R.id.imageSelectView, "field 'imageSelectView'", ImageSelectView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.editFeedback = null;
    target.editContact = null;
    target.btnApplyFeedback = null;
    target.imageSelectView = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners.
    backClickView.setOnClickListener(null);
    backClickView = null;
    applyClickView.setOnClickListener(null);
    applyClickView = null;
  }
}
