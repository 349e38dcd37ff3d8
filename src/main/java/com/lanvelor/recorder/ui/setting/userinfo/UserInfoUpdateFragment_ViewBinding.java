/*
 * Binds the single qq edit field of UserInfoUpdateFragment from a root view and clears it on
 * unbind. A missing or wrongly typed view fails at bind time, and unbinding twice throws because
 * target is set to null on the first call.
 */
package com.lanvelor.recorder.ui.setting.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class UserInfoUpdateFragment_ViewBinding implements Unbinder {
  private UserInfoUpdateFragment target;

  @UiThread
  public UserInfoUpdateFragment_ViewBinding(UserInfoUpdateFragment target, View source) {
    this.target = target;

    target.editInputQQ = Utils.findRequiredViewAsType(source, R.id.edit_input_qq, "field 'editInputQQ'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoUpdateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editInputQQ = null;
  }
}
