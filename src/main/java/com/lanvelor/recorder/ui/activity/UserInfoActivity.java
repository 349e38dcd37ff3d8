/*
 * Shows the user's profile, lets the user change the stored QQ number, and logs the account out.
 * onCreate reads the avatar, nickname, token and QQ from SharedPrefs and places a profile fragment
 * in the container; that fragment calls back through onClickUpdateQQ, recoverUI and logout.
 * Editing swaps in an update fragment and shows the save button; save checks the input, posts it
 * with the token, and on success writes the new QQ to SharedPrefs and back to the profile
 * fragment. Both network calls share one progress dialog field, which showProgress replaces and
 * dismissProgress hides.
 */
package com.lanvelor.recorder.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.BaseActivity;
import com.lanvelor.recorder.mvp.bean.LogoutBean;
import com.lanvelor.recorder.ui.fragment.UserInfoFragment;
import com.lanvelor.recorder.ui.fragment.UserInfoUpdateFragment;

import org.json.JSONException;
import org.json.JSONObject;

import tutu.AppConstants;
import tutu.HttpUtil;
import tutu.JsonUtil;
import tutu.NetworkUtil;
import tutu.ParamUtil;
import tutu.RequestParams;
import tutu.SharedPrefs;

/**
 * 用户中心
 */

public class UserInfoActivity extends BaseActivity implements UserInfoFragment.OnUserInfoFragmentListener {
    /**
     * Null until the first onClickUpdateQQ; every use checks for null and visibility, so the save
     * and back handlers do nothing edit-related before that.
     */
    private UserInfoUpdateFragment userInfoUpdateFragment;
    private UserInfoFragment userInfoFragment;

    @Bind(R.id.btn_user_info_back) ImageView imgBack;
    @Bind(R.id.tv_user_info_title) TextView tvTitle;
    @Bind(R.id.tv_user_info_save) TextView tvSave;

    private String avatar; //用户的头像
    private String nickname; //用户的昵称
    /**
     * Read once in onCreate and sent with the QQ update; logout reads the token from SharedPrefs
     * again instead.
     */
    private String token;
    /**
     * Kept in step with SharedPrefs after a successful update, and used as the starting value when
     * the update fragment is created.
     */
    private String userQQ; //用户的QQ
    /**
     * Replaced on every showProgress call, so only the most recent dialog can be dismissed.
     */
    private ProgressDialog progressDialog = null; //更新QQ或者注销账号的过程加载框

    @Bind(R.id.container_fragment) FrameLayout mContainer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Each read falls back to an empty string, so a signed-out user still gets a profile
        // fragment, with blank values.
        avatar = SharedPrefs.get("avatar", "");
        token = SharedPrefs.get("token", "");
        nickname = SharedPrefs.get("nickname", "");
        userQQ = SharedPrefs.get("userQQ", "");
        userInfoFragment = UserInfoFragment.newInstance(avatar, nickname, userQQ);
        getSupportFragmentManager().a()
                .a(R.id.container_fragment, userInfoFragment)
                .a("UserInfoFragment")
                .h();

        // Save acts only while the update fragment is showing; an empty input or one rejected by
        // ParamUtil.isValidQQ stops with a toast before any request is made.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (userInfoUpdateFragment != null && userInfoUpdateFragment.isVisible()) {
                    if (TextUtils.isEmpty(userInfoUpdateFragment.getInputQQ())) {
                        Toast.makeText(UserInfoActivity.this, "QQ为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!ParamUtil.isValidQQ(userInfoUpdateFragment.getInputQQ())) {
                            Toast.makeText(UserInfoActivity.this, "请输入合法的QQ号码", Toast.LENGTH_SHORT).show();
                        } else {
                            updateQQ(userInfoUpdateFragment.getInputQQ());
                        }
                    }
                }
            }
        });
        // When f() returns more than 1 and the update fragment is visible, it is removed, d() is
        // called and the header is restored; when f() returns 1 or less the activity closes. With
        // more than 1 but the update fragment hidden, nothing happens.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (getSupportFragmentManager().f() > 1) {
                    if (userInfoUpdateFragment != null && userInfoUpdateFragment.isVisible()) {
                        getSupportFragmentManager().a().a(userInfoUpdateFragment).h();
                        getSupportFragmentManager().d();
                        recoverUI();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 更新QQ号码
     */
    private void updateQQ(final String qq) {
        // Offline, no request is sent and no dialog is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            showProgress("修改QQ");
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("qq", qq);
            // The query string is posted as the body, with the token read in onCreate.
            String paramsStr = ParamUtil.toQueryString(params);
            String httpUrl = AppConstants.getUpdateQqUrl();
            HttpUtil.post(httpUrl, "" + paramsStr, new HttpUtil.Callback() {
                @Override public void onResponse(String result) {
                    // A null result counts as a failed save; the dialog closes and the edit screen
                    // stays open.
                    if (result == null) {
                        dismissProgress();
                        Toast.makeText(UserInfoActivity.this, "保存失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Only code 1 is success; any other code shows the server's msg text, and
                        // a body that is not JSON or lacks code falls through to the catch.
                        if (code == 1) {
                            // Stores and caches the new value at once; the screen changes follow
                            // after a 1000 ms delay, during which the dialog stays up.
                            SharedPrefs.put("userQQ", qq);
                            userQQ = qq;
                            // The dialog is dismissed only at the end of this runnable, after the
                            // title, save button and profile fragment have been updated.
                            tvSave.postDelayed(new Runnable() {
                                @Override public void run() {
                                    tvSave.setVisibility(View.INVISIBLE);
                                    tvTitle.setText("个人中心");
                                    if (userInfoFragment != null) {
                                        userInfoFragment.setQQ(qq);
                                    }
                                    // The update fragment is removed only if it is still visible,
                                    // so one the user already backed out of during the delay is
                                    // left alone.
                                    if (userInfoUpdateFragment != null && userInfoUpdateFragment.isVisible()) {
                                        getSupportFragmentManager().a().a(userInfoUpdateFragment).h();
                                        getSupportFragmentManager().d();
                                    }
                                    Toast.makeText(UserInfoActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                                    dismissProgress();
                                }
                            }, 1000);
                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                            dismissProgress();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgress();
                        Toast.makeText(UserInfoActivity.this, "保存失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Gives the hardware back key the same handling as the back image; super runs first, and false
     * is returned for every key.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().f() > 1) {
                if (userInfoUpdateFragment != null && userInfoUpdateFragment.isVisible()) {
                    getSupportFragmentManager().a().a(userInfoUpdateFragment).h();
                    getSupportFragmentManager().d();
                    recoverUI();
                }
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * 点击修改QQ
     */
    @Override public void onClickUpdateQQ(String qq) {
        userInfoUpdateFragment = UserInfoUpdateFragment.newInstance(userQQ);
        getSupportFragmentManager().a()
                .a(R.id.container_fragment, userInfoUpdateFragment)
                .a("UserInfoUpdateFragment")
                .h();
        tvSave.setVisibility(View.VISIBLE);
        tvTitle.setText("修改QQ");
    }

    /**
     * Returns the header to profile mode: the title is reset and the save button is hidden but
     * keeps its space.
     */
    @Override public void recoverUI() {
        tvTitle.setText("个人中心");
        tvSave.setVisibility(View.INVISIBLE);
    }

    /**
     * Offline, the nickname, account, token and QQ are cleared locally and the activity closes at
     * once; online, it waits for the server. The avatar is not cleared on either path.
     */
    @Override public void logout() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            SharedPrefs.put("nickname", "");
            SharedPrefs.put("account", "");
            SharedPrefs.put("token", "");
            SharedPrefs.put("userQQ", "");
            finish();
        } else {
            showProgress("注销中...");
            // Account and token are read fresh from SharedPrefs, not taken from the fields.
            requestLogout(SharedPrefs.get("account", ""), SharedPrefs.get("token", ""));
        }
    }

    /**
     * 注销
     */
    private void requestLogout(String account, String token) {
        String httpUrl = AppConstants.getLogoutUrl();
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("token", token);
        String paramsStr = "" + ParamUtil.toQueryString(params);
        try {
            // The toast shows the server message for every code, but the stored session is cleared
            // and the activity closed only on code 1. Any exception while parsing, such as a null
            // or malformed result, is printed and swallowed.
            HttpUtil.post(httpUrl, paramsStr, new HttpUtil.Callback() {
                @Override public void onResponse(String result) {
                    try {
                        dismissProgress();
                        LogoutBean logoutBean = JsonUtil.fromJson(result, LogoutBean.class);
                        int code = logoutBean.getCode();
                        String msg = logoutBean.getMsg();
                        Toast.makeText(UserInfoActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                        if (code == 1) {
                            SharedPrefs.put("nickname", "");
                            SharedPrefs.put("account", "");
                            SharedPrefs.put("token", "");
                            SharedPrefs.put("userQQ", "");
                            dismissProgress();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new spinner dialog on each call; touches outside it do not dismiss it, and it is
     * shown only if the activity is not already finishing.
     */
    private void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIcon(R.drawable.uvv_progress_rotate);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Hides the current dialog only when it exists, is showing and the activity is not finishing;
     * if dismissing throws, the reference is dropped so later calls skip it.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }

    /**
     * Null-guarded so it can be called before the views are bound.
     */
    public void setSaveEnabled(boolean enabled) {
        if (tvSave != null) {
            tvSave.setEnabled(enabled);
        }
    }
}
