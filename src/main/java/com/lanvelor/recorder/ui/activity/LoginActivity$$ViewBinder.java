/*
 * Binds LoginActivity's four view fields by id through ButterKnife and hooks the back, QQ and
 * WeChat buttons to back, qqLogin and weixinLogin. bind must run before those fields are used;
 * unbind clears them.
 */
package com.lanvelor.recorder.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, quoting the given description;
    // the same view then receives a debounced click listener.
    view = finder.findRequiredView(source, R.id.btn_login_back, "field 'btnLoginBack' and method 'back'");
    target.btnLoginBack = finder.castView(view, R.id.btn_login_back, "field 'btnLoginBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.login_qq, "field 'loginQq' and method 'qqLogin'");
    target.loginQq = finder.castView(view, R.id.login_qq, "field 'loginQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qqLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.login_wexin, "field 'loginWexin' and method 'weixinLogin'");
    target.loginWexin = finder.castView(view, R.id.login_wexin, "field 'loginWexin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weixinLogin();
      }
    });
    // rlLogIn only gets a field reference, no listener.
    target.rlLogIn = finder.castView(finder.findRequiredView(source, R.id.rl_login, "field 'rlLogIn'"), R.id.rl_login, "field 'rlLogIn'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the references lets the destroyed activity's views be released.
    target.btnLoginBack = null;
    target.loginQq = null;
    target.loginWexin = null;
    target.rlLogIn = null;
  }
}
