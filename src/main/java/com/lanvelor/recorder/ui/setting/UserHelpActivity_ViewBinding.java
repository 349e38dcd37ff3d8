/*
 * Binds the help screen's WebView and its two header buttons, and routes clicks to helpBack and
 * feedBack. It keeps each clickable view in a field so that unbind can detach those listeners.
 */
package com.lanvelor.recorder.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class UserHelpActivity_ViewBinding implements Unbinder {
  private UserHelpActivity target;

  private View view2131624225;

  private View view2131624226;

  @UiThread
  public UserHelpActivity_ViewBinding(UserHelpActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserHelpActivity_ViewBinding(final UserHelpActivity target, View source) {
    this.target = target;

    View view;
    target.wvUserView = Utils.findRequiredViewAsType(source, R.id.wv_user_view, "field 'wvUserView'", WebView.class);
    // The button is looked up as a plain View first, because it is used both as a click source
    // and, after castView, as the typed field.
    view = Utils.findRequiredView(source, R.id.btn_help_back, "field 'btnHelpBack' and method 'helpBack'");
    target.btnHelpBack = Utils.castView(view, R.id.btn_help_back, "field 'btnHelpBack'", ImageView.class);
    view2131624225 = view;
    // DebouncingOnClickListener suppresses a rapid second click, so helpBack can't go back twice
    // from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.helpBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feedback_right, "field 'btnFeedback' and method 'feedBack'");
    target.btnFeedback = Utils.castView(view, R.id.btn_feedback_right, "field 'btnFeedback'", TextView.class);
    view2131624226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHelpActivity target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvUserView = null;
    target.btnHelpBack = null;
    target.btnFeedback = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // at the activity.
    view2131624225.setOnClickListener(null);
    view2131624225 = null;
    view2131624226.setOnClickListener(null);
    view2131624226 = null;
  }
}
