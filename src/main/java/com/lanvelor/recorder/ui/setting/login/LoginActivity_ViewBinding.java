/*
 * Looks up LoginActivity's back, QQ and WEIXIN buttons and its layout container under a root view,
 * and stores them in the activity's fields. It routes their clicks to back(), qqLogin() and
 * weixinLogin(). unbind reverses this by nulling those fields and detaching the three click
 * listeners, and it may be called only once.
 */
package com.lanvelor.recorder.ui.setting.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each click view is kept so that unbind can remove its listener after the activity's fields are
   * nulled.
   */
  private View backClickView;
  private View qqClickView;
  private View wexinClickView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity activity) {
    // The window's decor view is the root, so ids are found anywhere in the activity window.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_login_back, "field 'btnLoginBack' and method 'back'");
    target.btnLoginBack = Utils.castView(view, R.id.btn_login_back, "field 'btnLoginBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // Each id must exist in the layout, or construction fails with the quoted field and method
    // names; the debouncing listener ignores a click that comes right after another.
    view = Utils.findRequiredView(source, R.id.login_qq, "field 'loginQq' and method 'qqLogin'");
    target.loginQq = Utils.castView(view, R.id.login_qq, "field 'loginQq'", Button.class);
    qqClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.qqLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wexin, "field 'loginWexin' and method 'weixinLogin'");
    target.loginWexin = Utils.castView(view, R.id.login_wexin, "field 'loginWexin'", Button.class);
    wexinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weixinLogin();
      }
    });
    // rlLogIn gets no click handler; it is only assigned.
    target.rlLogIn = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'rlLogIn'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLoginBack = null;
    target.loginQq = null;
    target.loginWexin = null;
    target.rlLogIn = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
    qqClickView.setOnClickListener(null);
    qqClickView = null;
    wexinClickView.setOnClickListener(null);
    wexinClickView = null;
  }
}
