/*
 * Binds the five profile views of UserInfoFragment from a given root view into its package-private
 * fields, and clears them on unbind. The qq row is bound as a plain View because only its click
 * listener is used; the others are looked up as their widget types. Any missing view fails at bind
 * time with the field's name.
 */
package com.lanvelor.recorder.ui.setting.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  @UiThread
  public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_user_icon, "field 'imgIcon'", ImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNick'", TextView.class);
    target.qqLayout = Utils.findRequiredView(source, R.id.layout_item_qq, "field 'qqLayout'");
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_user_info_qq, "field 'tvQQ'", TextView.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoFragment target = this.target;
    // Guards against unbinding twice, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.tvNick = null;
    target.qqLayout = null;
    target.tvQQ = null;
    target.btnLogout = null;
  }
}
