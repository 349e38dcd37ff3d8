/*
 * Hosts the user profile screen. A profile fragment is shown by default, and on demand a qq-edit
 * fragment is stacked in the same container; the title and save button change with whichever
 * fragment is visible. Profile values are read from PrefsHelper and RequestParams each time the
 * screen starts. The save button validates the edit fragment's input and calls
 * UserInfoPresenter.updateQQ, and the presenter answers through updateQqSuccess, which stores the
 * value, updates the profile fragment and pops the edit fragment after a delay. Logout goes
 * through the presenter when a network is available; otherwise the stored login values are cleared
 * locally before finishing.
 */
package com.lanvelor.recorder.ui.setting.userinfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.BaseActivity;

import tutu.CommonUtils;
import tutu.NetworkUtil;
import tutu.PrefsHelper;
import tutu.RequestParams;

public class UserInfoActivity extends BaseActivity<UserInfoPresenter> implements UserInfoContract.View, UserInfoFragment.OnUserInfoFragmentListener {
    @BindView(R.id.btn_user_info_back)
    ImageView imgBack;
    @BindView(R.id.tv_user_info_title)
    TextView tvTitle;
    @BindView(R.id.tv_user_info_save)
    TextView tvSave;
    @BindView(R.id.container_fragment)
    FrameLayout mContainer;

    private String avatar; //头像
    private String nickName; //昵称
    private String qq; //QQ号码
    /**
     * Taken from RequestParams rather than prefs, and sent with every qq update.
     */
    private String token; //Token

    private UserInfoFragment userInfoFragment;
    /**
     * Null until onClickUpdateQQ adds the edit fragment, or restored by tag after recreation;
     * every use checks both null and isVisible.
     */
    private UserInfoUpdateFragment userInfoUpdateFragment;
    /**
     * Replaced by each showProgress call; dismiss may reset it to null.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void initPresenter() {
        mPresenter = new UserInfoPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // Read on every creation, including recreation, so these fields are set even when the
        // fragments come back from saved state.
        avatar = PrefsHelper.getString2("avatar", "");
        token = RequestParams.getToken();
        nickName = PrefsHelper.getString2("nickname", "");
        qq = PrefsHelper.getString2("userQQ", "");

        // On first creation only, the profile fragment is added and pushed, so the back stack
        // holds one entry while it alone is shown. On recreation the fragment manager restores
        // both fragments, and they are found by the same tags used when adding.
        if (savedInstanceState == null) {
            userInfoFragment = UserInfoFragment.newInstance(avatar, nickName, qq);
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, userInfoFragment, "UserInfoFragment")
                    .addToBackStack("UserInfoFragment").commit();
        } else {
            userInfoFragment = (UserInfoFragment) getSupportFragmentManager().findFragmentByTag("UserInfoFragment");
            userInfoUpdateFragment = (UserInfoUpdateFragment) getSupportFragmentManager().findFragmentByTag("UserInfoUpdateFragment");
        }
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the edit fragment is on screen. Input is checked for
                // emptiness first, then with CommonUtils.isQqNumber, and only input passing both
                // checks is sent.
                if (userInfoUpdateFragment != null && userInfoUpdateFragment.isVisible()) {
                    if (TextUtils.isEmpty(userInfoUpdateFragment.getInputQQ())) {
                        Toast.makeText(UserInfoActivity.this, "QQ\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!CommonUtils.isQqNumber(userInfoUpdateFragment.getInputQQ())) {
                            Toast.makeText(UserInfoActivity.this, "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684QQ\u53f7\u7801", Toast.LENGTH_SHORT).show();

                        } else { //提交
                            mPresenter.updateQQ(userInfoUpdateFragment.getInputQQ(), token);
                        }
                    }
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than one entry means the edit fragment sits on top of the profile fragment.
                // With a single entry the activity finishes.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

                    if (userInfoUpdateFragment != null && userInfoUpdateFragment.isVisible()) {
                        // Removes the fragment and also pops its back-stack entry, so the count
                        // drops back to one and the next back press finishes.
                        getSupportFragmentManager().beginTransaction().remove(userInfoUpdateFragment).commit();
                        getSupportFragmentManager().popBackStack();
                        recoverUI();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Stores the value in prefs at once. After 800 ms it restores the profile title and hides the
     * save button, shows the new value in the profile fragment, and pops the edit fragment if it
     * is still visible.
     */
    @Override
    public void updateQqSuccess(String qq) {
        PrefsHelper.putString2("userQQ", qq);
        this.qq = qq;
        tvSave.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvSave.setVisibility(View.INVISIBLE);
                tvTitle.setText("\u4e2a\u4eba\u4e2d\u5fc3");
                if (userInfoFragment != null) {
                    userInfoFragment.setQQ(UserInfoActivity.this.qq);
                }

                if (userInfoUpdateFragment != null && userInfoUpdateFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(userInfoUpdateFragment).commit();
                    getSupportFragmentManager().popBackStack();
                }

                toast("\u66f4\u65b0\u6210\u529f");
            }
        }, 800);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // Key code 4 gets the same handling as the back image: a stacked edit fragment is removed
        // and popped, otherwise the activity finishes. super.onKeyDown runs first, and the method
        // returns false for every key.
        if (keyCode == 4) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

                if (userInfoUpdateFragment != null && userInfoUpdateFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(userInfoUpdateFragment).commit();
                    getSupportFragmentManager().popBackStack();
                    recoverUI();
                }
            } else {
                finish();
            }
            return false;
        }
        return false;
    }

    /**
     * The qq argument is ignored; the edit fragment is seeded with this.qq, which holds the value
     * from prefs or from the last successful update. The save button is shown here, and the edit
     * fragment disables it until the text differs.
     */
    @Override
    public void onClickUpdateQQ(String qq) {
        userInfoUpdateFragment = UserInfoUpdateFragment.newInstance(this.qq);
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, userInfoUpdateFragment, "UserInfoUpdateFragment")
                .addToBackStack("UserInfoUpdateFragment").commit();
        tvSave.setVisibility(View.VISIBLE);
        tvTitle.setText("\u4fee\u6539QQ");
    }

    /**
     * Called by the profile fragment in onResume and after the edit fragment is removed, so the
     * header matches the profile view.
     */
    @Override
    public void recoverUI() {
        tvTitle.setText("\u4e2a\u4eba\u4e2d\u5fc3");
        tvSave.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from the profile fragment's confirm dialog. When online, it shows progress and lets
     * the presenter clear the login values on a successful reply. When offline, it clears
     * nickname, account, qq and token locally, sets the user id to -1 and finishes without a
     * request.
     */
    @Override
    public void logout() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            showProgress("\u6ce8\u9500\u4e2d...");
            mPresenter.logout(PrefsHelper.getString2("account", ""), PrefsHelper.getString2("token", ""));
        } else {
            PrefsHelper.putString2("nickname", "");
            PrefsHelper.putString2("account", "");
            RequestParams.setToken("");
            RequestParams.setUserId(-1);
            PrefsHelper.putString2("userQQ", "");
            finish();
        }
    }

    /**
     * The dialog is shown only while the activity is not finishing, but the field is replaced
     * either way.
     */
    private void showProgress(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置标题图标
        progressDialog.setIcon(R.drawable.uvv_progress_rotate);
        //设置对话框内容
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void finishSelf() {
        finish();
    }

    /**
     * Dismisses only when the dialog is showing and the activity is not finishing. Any exception
     * is printed and the field is dropped, so later calls skip it.
     */
    @Override
    public void dismiss() {
        try {
            if (progressDialog != null) {
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }

    /**
     * Called by the edit fragment's text watcher; the null check covers calls made while the views
     * are not bound.
     */
    public void setSaveBtnEnable(boolean enable) {
        if (tvSave != null) {
            tvSave.setEnabled(enable);
        }
    }
}
