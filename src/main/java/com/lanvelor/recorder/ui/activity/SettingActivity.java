package com.lanvelor.recorder.ui.activity;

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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.mvp.base.BaseActivity;
import com.lanvelor.recorder.ui.fragment.ShareFragment;
import com.lanvelor.recorder.upgrade.message.RecentVersionMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.AppConstants;
import tutu.AppUtils;
import tutu.SettingsPrefs;
import tutu.SharedPrefs;
import tutu.ToastUtils;

/**
 * Settings screen: four recording toggles persisted through SettingsPrefs, login state read from
 * SharedPrefs, and entry points for upgrade, help, invite and joining a QQ group.
 */
public class SettingActivity extends BaseActivity {
	private static final String TAG = SettingActivity.class.getSimpleName();
	private static final int REQUEST_LOGIN = 100;
	public static final int RESULT_LOGIN_OK = 102;

	@Bind(R.id.enter_check_version)
	ImageView enterCheckVersion;// 检测更新入口
	@Bind(R.id.toggle_floatingbar)
	ToggleButton toggleFloatingbar;// 悬浮球开关
	@Bind(R.id.btn_setting_back)
	ImageView btnSettingBack;// 关闭当前页面
	@Bind(R.id.current_version)
	TextView currentVersion;// 当前的版本号
	@Bind(R.id.rl_version)
	RelativeLayout rlVersion;// 升级按钮
	@Bind(R.id.toggle_voice)
	ToggleButton toggleVoice;// 录制声音
	@Bind(R.id.btn_enter_help)
	RelativeLayout btnEnterHelp;// 入口帮助
	@Bind(R.id.toggle_watermark)
	ToggleButton toggleWatermark;// 录制水印
	@Bind(R.id.btn_login)
	RelativeLayout btnLogin;// 登录
	@Bind(R.id.btn_invite_friend)
	RelativeLayout btnInviteFriend;// 邀请好友
	@Bind(R.id.btn_join_qq)
	RelativeLayout btnJoinQGroup;// qq群
	@Bind(R.id.toggle_auto_orientation)
	ToggleButton toggleAutoOrientation;// 方向旋转
	@Bind(R.id.iv_right)
	ImageView ivRight;
	@Bind(R.id.btn_left)
	TextView btnLeft;
	@Bind(R.id.tv_nickname)
	TextView tvNickname;
	private String account;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the views are bound and unregistered in onDestroy, so RecentVersionMsg
		// can arrive for the whole lifetime of the activity.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_setting);
		ButterKnife.bind(this);

		// The initial state is set before the listener is attached, so loading the stored value
		// never writes it back or shows the recording toast.
		toggleFloatingbar.setChecked(SettingsPrefs.isFloatingBarEnabled());
		toggleFloatingbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// While recording, changes are refused so the running session keeps the settings
				// it started with.
				if (SettingsPrefs.isRecording) {
					// Reverting the check fires this listener again with the opposite value; the
					// flag is still set, so it reverts once more. Each blocked tap therefore shows
					// the toast twice and leaves the toggle on its original value.
					toggleFloatingbar.setChecked(!isChecked);
					ToastUtils.show(SettingActivity.this, "正在录制中，不可切换");
					return;
				}

				SettingsPrefs.setFloatingBarEnabled(isChecked);
			}
		});

		toggleVoice.setChecked(SettingsPrefs.isVoiceEnabled());
		toggleVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (SettingsPrefs.isRecording) {
					toggleVoice.setChecked(!isChecked);
					ToastUtils.show(SettingActivity.this, "正在录制中，不可切换");
					return;
				}

				SettingsPrefs.setVoiceEnabled(isChecked);
			}
		});

		currentVersion.setText("v" + AppUtils.getVersionName(this));

		toggleWatermark.setChecked(SettingsPrefs.isWatermarkEnabled());
		toggleWatermark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (SettingsPrefs.isRecording) {
					toggleWatermark.setChecked(!isChecked);
					ToastUtils.show(SettingActivity.this, "正在录制中，不可切换");
					return;
				}

				SettingsPrefs.setWatermarkEnabled(isChecked);
			}
		});

		toggleAutoOrientation.setChecked(SettingsPrefs.isAutoOrientationEnabled());
		toggleAutoOrientation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (SettingsPrefs.isRecording) {
					toggleAutoOrientation.setChecked(!isChecked);
					ToastUtils.show(SettingActivity.this, "正在录制中，不可切换");
					return;
				}

				SettingsPrefs.setAutoOrientationEnabled(isChecked);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The login state is re-read on every resume, so a login or logout done in another screen
		// shows here on return. An empty token counts as logged out.
		String sharedtoken = SharedPrefs.getString("token", "");
		if (sharedtoken == null || sharedtoken.equals("")) {
			tvNickname.setText("未登录");
			ivRight.setVisibility(View.VISIBLE);
		} else {
			// In this branch ivRight keeps whatever visibility it had, so after a login in this
			// same instance it can stay visible.
			tvNickname.setVisibility(View.VISIBLE);
			btnLeft.setText("账号");
			tvNickname.setText(SharedPrefs.getString("nickname", ""));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of RESULT_LOGIN_OK from the REQUEST_LOGIN launch is handled; back or
		// cancel leaves the stored values as they were. data is assumed non-null when that code is
		// returned.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_LOGIN_OK) {
			tvNickname.setVisibility(View.VISIBLE);
			btnLeft.setText("账号");
			String nickname = data.getStringExtra("nickname");
			token = data.getStringExtra("token");
			account = data.getStringExtra("account");
			// Each extra is stored only when present, so a missing one keeps the earlier stored
			// value and never clears it.
			if (nickname != null) {
				tvNickname.setText(data.getStringExtra("nickname"));
				SharedPrefs.putString("nickname", nickname);
			}
			if (account != null) {
				SharedPrefs.putString("account", account);
			}
			if (token != null) {
				SharedPrefs.putString("token", token);
			}
		}
	}

	@OnClick(R.id.btn_setting_back)
	public void closeActivity() {
		finish();
	}

	@OnClick(R.id.rl_version)
	public void upgrade() {
		RecorderApplication.getInstance().upgrade();
	}

	@OnClick(R.id.btn_enter_help)
	public void enterHelp() {
		startActivity(new Intent(this, UserHelpActivity.class));
	}

	@OnClick(R.id.btn_login)
	public void interLogin() {
		String login_token = SharedPrefs.getString("token", "");
		// With no token, LoginActivity is launched for a result so onActivityResult can store the
		// returned values; otherwise the user info screen opens.
		if (TextUtils.isEmpty(login_token)) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
		} else {
			startActivity(new Intent(this, UserInfoActivity.class));
		}
	}

	@OnClick(R.id.btn_join_qq)
	public void joinQQGroup() {
		boolean isSuccess = openQQGroup(getString(R.string.join_qq_group_key));
		if (!isSuccess) {
			Toast.makeText(this, "请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.btn_invite_friend)
	public void inviteFriend() {
		ShareFragment.showInstance(getSupportFragmentManager(), AppConstants.SHARE_URL,
				SharedPrefs.getString("nickname", ""), "", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread so the toast can be shown. The application context is used so
	 * the toast does not depend on this activity.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRecentVersion(RecentVersionMsg msg) {
		ToastUtils.show(RecorderApplication.appContext, "当前已是最新版本");
	}

	public boolean openQQGroup(String key) {
		Intent intent = new Intent();
		// The key is appended unencoded to an already URL-encoded inner link, so it must contain
		// no characters that need escaping.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
				+ key));
		try {
			// When no app handles this scheme, startActivity throws, and the caller then shows a
			// retry toast.
			startActivity(intent);
			return true;
		} catch (Exception ex) {
			// no app can handle the link
		}
		return false;
	}
}
