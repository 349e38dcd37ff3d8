/*
 * Binds the settings controls through ButterKnife and keeps them in step with stored state.
 * initEventAndData seeds four toggles from RecommendIds and writes each change back, unless
 * RecommendIds.recording is set, in which case the change is undone. Login state lives in
 * PrefsHelper under "token", "nickname" and "account". onResume reads it to label the account row,
 * the login row opens LoginActivity for a result or UserInfoActivity, and onActivityResult stores
 * what a successful login returns. Click handlers cover upgrade, help, sharing and a QQ group
 * link, and an event receiver reports an already current version.
 */
package com.lanvelor.recorder.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorsalix.apollo.core.annotations.Receive;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.base.SimpleActivity;
import com.lanvelor.recorder.ui.setting.login.LoginActivity;
import com.lanvelor.recorder.ui.setting.userinfo.UserInfoActivity;

import tutu.AppConstants;
import tutu.AppUtils;
import tutu.PrefsHelper;
import tutu.RecommendIds;
import tutu.ToastUtils;

/**
 * Settings screen: four recording toggles persisted through RecommendIds, login state read from
 * PrefsHelper, and entry points for upgrade, help, invite and joining a QQ group.
 */
@Route(path = "/act/setting")
public class SettingActivity extends SimpleActivity {
	private static final String TAG = SettingActivity.class.getSimpleName();
	/**
	 * Request code for LoginActivity; onActivityResult acts only when this code comes back paired
	 * with RESULT_LOGIN_OK.
	 */
	private static final int REQUEST_LOGIN = 100;
	public static final int RESULT_LOGIN_OK = 102;

	@BindView(R.id.enter_check_version)
	ImageView enterCheckVersion;// 检测更新入口
	@BindView(R.id.toggle_floatingbar)
	ToggleButton toggleFloatingbar;// 悬浮球开关
	@BindView(R.id.btn_setting_back)
	ImageView btnSettingBack;// 关闭当前页面
	@BindView(R.id.current_version)
	TextView currentVersion;// 当前的版本号
	@BindView(R.id.rl_version)
	RelativeLayout rlVersion;// 升级按钮
	@BindView(R.id.toggle_voice)
	ToggleButton toggleVoice;// 录制声音
	@BindView(R.id.btn_enter_help)
	RelativeLayout btnEnterHelp;// 入口帮助
	@BindView(R.id.toggle_watermark)
	ToggleButton toggleWatermark;// 录制水印
	@BindView(R.id.btn_login)
	RelativeLayout btnLogin;// 登录
	@BindView(R.id.btn_invite_friend)
	RelativeLayout btnInviteFriend;// 邀请好友
	@BindView(R.id.btn_join_qq)
	RelativeLayout btnJoinQGroup;// qq群
	@BindView(R.id.toggle_auto_orientation)
	ToggleButton toggleAutoOrientation;// 方向旋转
	@BindView(R.id.iv_right)
	ImageView ivRight;
	@BindView(R.id.btn_left)
	TextView btnLeft;
	@BindView(R.id.tv_nickname)
	TextView tvNickname;
	/**
	 * Set from the login result and also written to PrefsHelper; onResume and interLogin read
	 * PrefsHelper, not these fields.
	 */
	private String account;
	private String token;

	@Override
	protected int getLayout() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initEventAndData(Bundle savedInstanceState) {

		// The checked state is set before the listener is attached, so seeding from RecommendIds
		// does not trigger a write-back.
		toggleFloatingbar.setChecked(RecommendIds.isFloatingBarEnabled());
		toggleFloatingbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// While recording, the flip is reverted. CompoundButton does not re-notify a
				// listener for a setChecked call made inside its own callback, so the revert does
				// not recurse and nothing is persisted. The same guard repeats for the other three
				// toggles.
				if (RecommendIds.recording) {
					toggleFloatingbar.setChecked(!isChecked);
					ToastUtils.showShort("正在录制中，不可切换");
					return;
				}

				RecommendIds.setFloatingBarEnabled(isChecked);
			}
		});

		toggleVoice.setChecked(RecommendIds.isAudioTrackRequired());
		toggleVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (RecommendIds.recording) {
					toggleVoice.setChecked(!isChecked);
					ToastUtils.showShort("正在录制中，不可切换");
					return;
				}

				RecommendIds.setAudioTrackRequired(isChecked);
			}
		});

		// A version name of 1.2.0, for example, is shown as v1.2.0.
		currentVersion.setText("v" + AppUtils.getVersionName(this));

		toggleWatermark.setChecked(RecommendIds.isWaterMarkEnabled());
		toggleWatermark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (RecommendIds.recording) {
					toggleWatermark.setChecked(!isChecked);
					ToastUtils.showShort("正在录制中，不可切换");
					return;
				}

				RecommendIds.setWaterMarkEnabled(isChecked);
			}
		});

		toggleAutoOrientation.setChecked(RecommendIds.isAutoOrientation());
		toggleAutoOrientation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (RecommendIds.recording) {
					toggleAutoOrientation.setChecked(!isChecked);
					ToastUtils.showShort("正在录制中，不可切换");
					return;
				}

				RecommendIds.setAutoOrientation(isChecked);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from LoginActivity or UserInfoActivity refreshes the
		// row; a null or empty token counts as logged out.
		String sharedtoken = PrefsHelper.getString2("token", "");
		if (sharedtoken == null || sharedtoken.equals("")) {
			tvNickname.setText("未登录");
			ivRight.setVisibility(View.VISIBLE);
		} else {
			tvNickname.setVisibility(View.VISIBLE);
			btnLeft.setText("账号");
			tvNickname.setText(PrefsHelper.getString2("nickname", ""));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, including a cancelled login, leaves the UI and stored values
		// unchanged.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_LOGIN_OK) {
			tvNickname.setVisibility(View.VISIBLE);
			btnLeft.setText("账号");
			String nickname = data.getStringExtra("nickname");
			token = data.getStringExtra("token");
			account = data.getStringExtra("account");
			// Each extra is stored only if present, so a missing value keeps whatever PrefsHelper
			// already held under that key.
			if (nickname != null) {
				tvNickname.setText(data.getStringExtra("nickname"));
				PrefsHelper.putString2("nickname", nickname);
			}
			if (account != null) {
				PrefsHelper.putString2("account", account);
			}
			if (token != null) {
				PrefsHelper.putString2("token", token);
			}
		}
	}

	@OnClick(R.id.btn_setting_back)
	public void closeActivity() {
		finish();
	}

	@OnClick(R.id.rl_version)
	public void upgrade() {
		RecorderApplication.getUpgradeModule().upgrade();
	}

	@OnClick(R.id.btn_enter_help)
	public void enterHelp() {
		startActivity(new Intent(this, UserHelpActivity.class));
	}

	@OnClick(R.id.btn_login)
	public void interLogin() {
		String login_token = PrefsHelper.getString2("token", "");
		// TextUtils.isEmpty treats both null and "" as empty, matching the check in onResume.
		if (TextUtils.isEmpty(login_token)) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
		} else {
			startActivity(new Intent(this, UserInfoActivity.class));
		}
	}

	@OnClick(R.id.btn_join_qq)
	public void joinQQGroup() {
		// The group key comes from a string resource and is passed to openQQGroup.
		boolean isSuccess = openQQGroup(getString(R.string.join_qq_group_key));
		if (!isSuccess) {
			Toast.makeText(this, "请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.btn_invite_friend)
	public void inviteFriend() {
		ShareFragment.showInstance(getSupportFragmentManager(), AppConstants.SHARE_URL,
				PrefsHelper.getString2("nickname", ""), "", true);
	}

	@Receive("EVENT_VER_RECENT")
	public void onEvent() {
		ToastUtils.showShort("当前已是最新版本");
	}

	public boolean openQQGroup(String key) {
		Intent intent = new Intent();
		// The key is appended unescaped to the end of a fixed mqqopensdkapi URI. The intent names
		// no target component, so the system picks whichever app handles that scheme.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
				+ key));
		// startActivity throws when no app resolves the URI. Any exception is caught and reported
		// as false, which joinQQGroup turns into a try-again-later toast.
		try {
			startActivity(intent);
			return true;
		} catch (Exception ex) {
			// no app can handle the link
		}
		return false;
	}
}
