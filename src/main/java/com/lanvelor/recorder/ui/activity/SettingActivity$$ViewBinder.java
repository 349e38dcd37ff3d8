package com.lanvelor.recorder.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout. The string names the field,
    // and the method if there is one, in that error message.
    view = finder.findRequiredView(source, R.id.enter_check_version, "field 'enterCheckVersion'");
    // castView assigns the view to the field's declared type, so a layout widget of another type
    // fails here, not at first use.
    target.enterCheckVersion = finder.castView(view, R.id.enter_check_version, "field 'enterCheckVersion'");
    view = finder.findRequiredView(source, R.id.toggle_floatingbar, "field 'toggleFloatingbar'");
    target.toggleFloatingbar = finder.castView(view, R.id.toggle_floatingbar, "field 'toggleFloatingbar'");
    view = finder.findRequiredView(source, R.id.btn_setting_back, "field 'btnSettingBack' and method 'closeActivity'");
    target.btnSettingBack = finder.castView(view, R.id.btn_setting_back, "field 'btnSettingBack'");
    // Debouncing drops a second click that arrives before the first has been dispatched, so a
    // double tap does not finish twice or start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.closeActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.current_version, "field 'currentVersion'");
    target.currentVersion = finder.castView(view, R.id.current_version, "field 'currentVersion'");
    view = finder.findRequiredView(source, R.id.rl_version, "field 'rlVersion' and method 'upgrade'");
    target.rlVersion = finder.castView(view, R.id.rl_version, "field 'rlVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.upgrade();
      }
    });
    view = finder.findRequiredView(source, R.id.toggle_voice, "field 'toggleVoice'");
    target.toggleVoice = finder.castView(view, R.id.toggle_voice, "field 'toggleVoice'");
    view = finder.findRequiredView(source, R.id.btn_enter_help, "field 'btnEnterHelp' and method 'enterHelp'");
    target.btnEnterHelp = finder.castView(view, R.id.btn_enter_help, "field 'btnEnterHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.enterHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.toggle_watermark, "field 'toggleWatermark'");
    target.toggleWatermark = finder.castView(view, R.id.toggle_watermark, "field 'toggleWatermark'");
    // A debounced click keeps a double tap from launching LoginActivity twice for the same request
    // code.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'interLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.interLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_invite_friend, "field 'btnInviteFriend' and method 'inviteFriend'");
    target.btnInviteFriend = finder.castView(view, R.id.btn_invite_friend, "field 'btnInviteFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.inviteFriend();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_join_qq, "field 'btnJoinQGroup' and method 'joinQQGroup'");
    target.btnJoinQGroup = finder.castView(view, R.id.btn_join_qq, "field 'btnJoinQGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.joinQQGroup();
      }
    });
    view = finder.findRequiredView(source, R.id.toggle_auto_orientation, "field 'toggleAutoOrientation'");
    target.toggleAutoOrientation = finder.castView(view, R.id.toggle_auto_orientation, "field 'toggleAutoOrientation'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btnLeft'");
    target.btnLeft = finder.castView(view, R.id.btn_left, "field 'btnLeft'");
  }

  /**
   * unbind clears only the field references; click listeners stay on the views. Fields are null
   * afterwards, so no handler may touch them after this.
   */
  @Override
  public void unbind(T target) {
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
  }
}
