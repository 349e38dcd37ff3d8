/*
 * Login screen at route "/act/login" that signs in through third-party authorization via
 * UmengHelper and hands the resulting token and openid to LoginPresenter.realLogin. A button tap
 * checks the network, shows a progress dialog and starts authorization. QQ results arrive in
 * iAuthListener.onComplete, while a WEIXIN success arrives as an EVENT_WECHAT_RESP event in
 * onWxLoginSuccess. Cancel and error paths close the dialog. The presenter reports back through
 * showProgress, dismiss, setRequestResult and finishSelf.
 */
package com.lanvelor.recorder.ui.setting.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorsalix.apollo.core.annotations.Receive;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.BaseActivity;
import com.lanvelor.recorder.model.bizservice.login.UmengHelper;
import com.lanvelor.recorder.model.event.WxLoginSucEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import tutu.NetworkUtil;
import tutu.ToastUtils;

@Route(path = "/act/login")
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View {

    private static final String TAG = "LoginActivity";
    @BindView(R.id.btn_login_back)
    ImageView btnLoginBack;
    @BindView(R.id.login_qq)
    Button loginQq;
    @BindView(R.id.login_wexin)
    Button loginWexin;
    @BindView(R.id.rl_login)
    RelativeLayout rlLogIn;

    /**
     * Set from the launching intent's "enterType" extra by ARouter injection; it may be null.
     */
    @Autowired
    String enterType;

    private ProgressDialog progressDialog = null;

    @Override
    protected void initPresenter() {
        // Injection must run before the presenter is built, so that enterType is already filled
        // when it is passed in.
        ARouter.getInstance().inject(this);
        mPresenter = new LoginPresenter(enterType);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
    }

    @Receive("EVENT_WECHAT_RESP")
    public void onWxLoginSuccess(WxLoginSucEvent wxLoginSucEvent) {
        // Null events, and events that arrive before mPresenter exists, are dropped; this path
        // uses type 1, and the QQ callback uses 2.
        if (wxLoginSucEvent != null) {
            if (mPresenter != null) {
                mPresenter.realLogin(1, wxLoginSucEvent.access_token, wxLoginSucEvent.openid);
            }
        }
    }

    @Receive("EVENT_WECHAT_CANCEL")
    public void onWxLoginCancel() {
        dismiss();
        toast("你已取消登录");
    }

    @Receive("EVENT_WECHAT_ERR")
    public void onWxLoginErr() {
        dismiss();
        toast("登录失败，请重试");
    }

    @OnClick(R.id.btn_login_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.login_wexin)
    public void weixinLogin() {
        // Without a network connection only a toast is shown; otherwise the dialog stays up until
        // a callback or event dismisses it.
        if (!NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
            Toast.makeText(LoginActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            showProgress("登录中...");
            isSkipToLogin = true;
            UmengHelper.authorize(this, SHARE_MEDIA.WEIXIN, iAuthListener);
        }
    }

    @OnClick(R.id.login_qq)
    public void qqLogin() {
        if (!NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
            Toast.makeText(LoginActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            showProgress("登录中...");
            isSkipToLogin = true;
            UmengHelper.authorize(this, SHARE_MEDIA.QQ, iAuthListener);
        }
    }

    /**
     * Receives the outcome of both authorize calls.
     */
    UmengHelper.AuthCallback iAuthListener = new UmengHelper.AuthCallback() {
        @Override
        public void onNoPackage(SHARE_MEDIA platform) {
            String message = "未安装" + platform.name();
            dismiss();
            // WEIXIN gets its own message, while any other platform is named by its enum constant.
            if (platform.name().equals("WEIXIN")) {
                message = "未安装微信";
            }

            ToastUtils.showShortReplacing(message);
            Log.i(TAG, "third login but no package %s" + platform.name());
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.i(TAG, "完成");
            // Only QQ is handled here; for WEIXIN this callback does nothing, and the login goes
            // on from onWxLoginSuccess instead.
            if (platform == SHARE_MEDIA.QQ) {
                Log.i(TAG, "third login %s complete" + platform.name());
                Log.i(TAG, "data：" + (data == null ? null : data.keySet()));
                String openid = data.get("openid");
                String accessToken = data.get("access_token");
                Log.i(TAG, "access_token" + (accessToken == null ? " missing" : " received"));
                Log.i(TAG, "openid" + openid);
                if (mPresenter != null) {
                    mPresenter.realLogin(2, accessToken, openid);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Errors close the dialog and are only logged; unlike a cancel, they show no toast.
            dismiss();
            if (platform == null) {
                Log.i(TAG, "unkonw error");
            } else {
                Log.i(TAG, "third login %s error" + platform.name());
                if (t != null) {
                    Log.i(TAG, "third login error %s" + t.toString());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismiss();
            Toast.makeText(LoginActivity.this, "你已取消登录", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UmengHelper, with no filtering by request code.
        UmengHelper.forwardActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showProgress(String s) {
        // Each call creates a new dialog and replaces the reference; the dialog is shown only
        // while the activity is not finishing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIcon(R.drawable.uvv_progress_rotate);
        progressDialog.setMessage(s);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Dismissing is skipped while the activity is finishing or when the dialog is not
            // showing; any exception from dismiss is printed and the reference dropped.
            if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }

    @Override
    public void setRequestResult(int resultCode, Intent data) {
        // Passes the presenter's result to setResult, so it goes back to whatever started this
        // activity for a result.
        setResult(resultCode, data);
    }

    @Override
    public void finishSelf() {
        finish();
    }
}
