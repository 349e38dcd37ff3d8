/*
 * Looks up every view that SettingActivity declares for binding, assigns it to the activity's
 * field and wires six clickable views to their handlers: the back button, the version row, help,
 * login, invite-friend and join-QQ-group. Each clickable view is also kept in a viewN field of
 * this class, so unbind can remove its listener after it has nulled the activity's fields. The
 * toggles, text views and remaining images are only assigned, and no listener is set on them here.
 * Binding and unbinding must pair up, because unbind throws if it is called a second time.
 */
package com.lanvelor.recorder.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View view2;

  private View view4;

  private View view6;

  private View view8;

  private View view9;

  private View view10;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Binds against the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another class, and it
    // names the field in the message.
    target.enterCheckVersion = Utils.findRequiredViewAsType(source, R.id.enter_check_version, "field 'enterCheckVersion'", ImageView.class);
    target.toggleFloatingbar = Utils.findRequiredViewAsType(source, R.id.toggle_floatingbar, "field 'toggleFloatingbar'", ToggleButton.class);
    // If btn_setting_back is absent, findRequiredView fails with this description, which names
    // both the field and the handler.
    view = Utils.findRequiredView(source, R.id.btn_setting_back, "field 'btnSettingBack' and method 'closeActivity'");
    // castView checks that the found view is an ImageView before the field takes it.
    target.btnSettingBack = Utils.castView(view, R.id.btn_setting_back, "field 'btnSettingBack'", ImageView.class);
    view2 = view;
    // Each handler runs through a debouncing listener, which drops a click that arrives before the
    // main thread has finished with the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeActivity();
      }
    });
    target.currentVersion = Utils.findRequiredViewAsType(source, R.id.current_version, "field 'currentVersion'", TextView.class);
    // The version row is a RelativeLayout, and a layout using another class makes castView throw.
    view = Utils.findRequiredView(source, R.id.rl_version, "field 'rlVersion' and method 'upgrade'");
    target.rlVersion = Utils.castView(view, R.id.rl_version, "field 'rlVersion'", RelativeLayout.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upgrade();
      }
    });
    target.toggleVoice = Utils.findRequiredViewAsType(source, R.id.toggle_voice, "field 'toggleVoice'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.btn_enter_help, "field 'btnEnterHelp' and method 'enterHelp'");
    target.btnEnterHelp = Utils.castView(view, R.id.btn_enter_help, "field 'btnEnterHelp'", RelativeLayout.class);
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterHelp();
      }
    });
    target.toggleWatermark = Utils.findRequiredViewAsType(source, R.id.toggle_watermark, "field 'toggleWatermark'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'interLogin'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", RelativeLayout.class);
    view8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.interLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite_friend, "field 'btnInviteFriend' and method 'inviteFriend'");
    target.btnInviteFriend = Utils.castView(view, R.id.btn_invite_friend, "field 'btnInviteFriend'", RelativeLayout.class);
    view9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteFriend();
      }
    });
    // The handler is joinQQGroup and the field is btnJoinQGroup; both come from the same
    // btn_join_qq view.
    view = Utils.findRequiredView(source, R.id.btn_join_qq, "field 'btnJoinQGroup' and method 'joinQQGroup'");
    target.btnJoinQGroup = Utils.castView(view, R.id.btn_join_qq, "field 'btnJoinQGroup'", RelativeLayout.class);
    view10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinQQGroup();
      }
    });
    target.toggleAutoOrientation = Utils.findRequiredViewAsType(source, R.id.toggle_auto_orientation, "field 'toggleAutoOrientation'", ToggleButton.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // this.target is nulled first, so a second unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All fifteen activity fields are cleared, so none of them keeps its view.
    target.enterCheckVersion = null;
    target.toggleFloatingbar = null;
    target.btnSettingBack = null;
    target.currentVersion = null;
    target.rlVersion = null;
    target.toggleVoice = null;
    target.btnEnterHelp = null;
    target.toggleWatermark = null;
    target.btnLogin = null;
    target.btnInviteFriend = null;
    target.btnJoinQGroup = null;
    target.toggleAutoOrientation = null;
    target.ivRight = null;
    target.tvNickname = null;
    target.btnLeft = null;

    // Listeners are removed through the kept views because the activity's fields were already
    // nulled above.
    view2.setOnClickListener(null);
    view2 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view6.setOnClickListener(null);
    view6 = null;
    view8.setOnClickListener(null);
    view8 = null;
    view9.setOnClickListener(null);
    view9 = null;
    view10.setOnClickListener(null);
    view10 = null;
  }
}

