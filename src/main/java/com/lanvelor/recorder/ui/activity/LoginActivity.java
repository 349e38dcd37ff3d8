/*
 * Signs the user in with QQ or WeChat and then trades the platform's access token and openid for
 * an app account on the server. Each button shows a loading dialog and hands off to LoginModule.
 * QQ credentials return through loginListener.onComplete, while WeChat success, cancel and error
 * arrive as EventBus messages, so the activity registers in onCreate and unregisters in onDestroy.
 * loginToServer stores the returned profile in SharedPrefs, sets a result code that depends on
 * enterType and finishes.
 */
package com.lanvelor.recorder.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.login.LoginModule;
import com.lanvelor.recorder.login.ThirdPartyLogin;
import com.lanvelor.recorder.msg.SpecialMsg;
import com.lanvelor.recorder.msg.WXCancelMsg;
import com.lanvelor.recorder.msg.WXErrMsg;
import com.lanvelor.recorder.msg.WechatMsg;
import com.lanvelor.recorder.mvp.base.BaseActivity;
import com.lanvelor.recorder.mvp.bean.LoginBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.AppConstants;
import tutu.SharedPrefs;
import tutu.ToastUtils;
import tutu.NetworkUtil;
import tutu.HttpUtil;
import tutu.ParamsUtil;
import tutu.JsonUtil;
import tutu.HttpParams;

public class LoginActivity extends BaseActivity {
  @Bind(R.id.btn_login_back) ImageView btnLoginBack;
  @Bind(R.id.login_qq) Button loginQq;
  @Bind(R.id.login_wexin) Button loginWexin;

  @Bind(R.id.rl_login) RelativeLayout rlLogIn;

  private static final String TAG = "LoginActivity";
  private ProgressDialog progressDialog = null;
  /**
   * Extra from the launcher, echoed back in the result; "specialUpload" selects result code 99 and
   * the SpecialMsg post.
   */
  private String enterType="";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);
    EventBus.getDefault().register(this);
    // May be null when the extra is absent, which loginToServer tolerates.
    enterType=getIntent().getStringExtra("enterType");
    SharedPrefs.getString("token", "");
  }

  @OnClick(R.id.btn_login_back) public void back() {
    finish();
  }

  @OnClick(R.id.login_wexin) public void weixinLogin() {
    // Offline taps stop here with a toast, before any dialog is shown.
    if (!NetworkUtil.isConnected(LoginActivity.this)) {
      Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
    } else {
      showLoadingDialog("登录中...");
      floatingBarSuppressed=true;
      LoginModule.login((BaseActivity) activity, SHARE_MEDIA.WEIXIN, loginListener);
    }
  }

  @OnClick(R.id.login_qq) public void qqLogin() {
    if (!NetworkUtil.isConnected(LoginActivity.this)) {
      Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
    } else {
      showLoadingDialog("登录中...");
      floatingBarSuppressed=true;

      LoginModule.login((BaseActivity) activity, SHARE_MEDIA.QQ, loginListener);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes results on to LoginModule, which handles the replies from the platform login screens.
    LoginModule.onActivityResult(this, requestCode, resultCode, data);

  }

  ThirdPartyLogin.ThirdPartyLoginListener loginListener =
      new ThirdPartyLogin.ThirdPartyLoginListener() {
        @Override public void onNotInstalled(SHARE_MEDIA platform) {
          // Example: a missing QQ gives "未安装QQ"; WEIXIN is replaced by its readable name.
          String toastMsg = "未安装" + platform.name();
          dismissLoadingDialog();
          if (platform.name().equals("WEIXIN")) {
            toastMsg = "未安装微信";
          }
          ToastUtils.showToast(LoginActivity.this ,toastMsg);
          Log.i(TAG, "third login but no package %s" + platform.name());
        }

        @Override public void onComplete(SHARE_MEDIA platform, int action,
            Map<String, String> data) {
          Log.i(TAG,"完成");

          // Only QQ is handled here; WeChat credentials come in as a WechatMsg, so a WEIXIN
          // completion leaves the dialog to the event handlers.
          if (platform == SHARE_MEDIA.QQ) {
            Log.i(TAG, "third login %s complete" + platform.name());
            Log.i(TAG, "data：" + data.keySet());
            String openid = data.get("openid");
            String access_token = data.get("access_token");

            Log.i(TAG, "openid" + openid);
            // Login type 2 marks QQ for the server; WeChat uses 1.
            loginToServer(2, access_token, openid);
          }
        }

        // Errors only close the dialog and log; no toast is shown.
        @Override public void onError(SHARE_MEDIA platform, int action, Throwable t) {
          dismissLoadingDialog();
          if (platform == null) {
            Log.i(TAG, "unkonw error");
          } else {
            Log.i(TAG, "third login %s error" + platform.name());
            if (null != t) {
              Log.i(TAG, "third login error %s" + t.toString());
            }
          }
        }

        @Override public void onCancel(SHARE_MEDIA platform, int action) {
          dismissLoadingDialog();
          Toast.makeText(LoginActivity.this,"你已取消登录",Toast.LENGTH_SHORT).show();
        }
      };

  @Override protected void onResume() {
    super.onResume();

  }

  /**
   * Each call builds a fresh dialog and replaces the reference; it is not shown once the activity
   * is finishing.
   */
  @SuppressWarnings("deprecation") private void showLoadingDialog(String msg) {
    progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setIcon(R.drawable.uvv_progress_rotate);
    progressDialog.setMessage(msg);
    progressDialog.setCanceledOnTouchOutside(false);
    if (!isFinishing()) {
      progressDialog.show();
    }
  }

  /**
   * Does nothing when no dialog exists, when it is hidden, or when the activity is finishing; a
   * failed dismiss drops the reference.
   */
  private void dismissLoadingDialog() {
    try {
      if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
      progressDialog = null;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * MAIN thread mode delivers WeChat results on the UI thread, so dialog and toasts work directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onLoginSuccess(WechatMsg wechatMsg) {
    if (wechatMsg != null) {
      loginToServer(1, wechatMsg.access_token, wechatMsg.openid);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onWXCancel(WXCancelMsg wxCancelMsg) {
    if (wxCancelMsg != null) {
      dismissLoadingDialog();
      Toast.makeText(this,"你已取消登录",Toast.LENGTH_SHORT).show();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onWXErrMsg(WXErrMsg wxErrMsg) {
    if (wxErrMsg != null) {
      dismissLoadingDialog();
      Toast.makeText(this,"登录失败，请重试",Toast.LENGTH_SHORT).show();
    }
  }

  private void loginToServer(final int type, String accessToken, String openId) {
    String url = AppConstants.getLoginUrl();
    HttpParams params = new HttpParams();
    params.put("type", type + "");
    params.put("access_token", accessToken);
    params.put("openid", openId);
    Log.i( "openid" , openId);

    HttpUtil.request(url, "" + ParamsUtil.toQueryString(params), new HttpUtil.ResponseCallback() {
      @Override public void onResponse(String response) {
        String errorMsg = "";
        try {
          // The dialog closes first, whatever the outcome.
          dismissLoadingDialog();
          LoginBean loginBean = JsonUtil.fromJson(response , LoginBean.class);
          int code = loginBean.getCode();
          errorMsg = loginBean.getMsg();
          // Profile fields are read before the code check; a reply without data throws and ends in
          // the catch toast, with the server msg appended when it was already read.
          String nickname =loginBean.getData().getNickname();
          String token = loginBean.getData().getToken();
          String account = loginBean.getData().getAccount();
          String headimgurl = loginBean.getData().getHeadimgurl();
          String qq = loginBean.getData().getQq();
          // Only code 1 is success; anything else shows the server message and keeps the activity
          // open.
          if (code != 1) {
            Toast.makeText(LoginActivity.this, "登录失败" + errorMsg, Toast.LENGTH_SHORT).show();
            return;
          } else {
            Intent intent = new Intent();
            //将用户信息传回
            intent.putExtra("nickname" , nickname);
            intent.putExtra("token" , token);
            intent.putExtra("account" , account);
            intent.putExtra("enterType" , enterType);
            // Values are also kept in SharedPrefs beside the result extras.
            SharedPrefs.putString("nickname" ,nickname);
            SharedPrefs.putString("account",account);
            SharedPrefs.putString("token" ,token);
            SharedPrefs.putString("avatar" ,headimgurl);
            SharedPrefs.putString("userQQ" ,qq);

            // enterType is checked for null first because the extra is optional; special uploads
            // get 99 plus SpecialMsg, and every other entry gets 102.
            if (null!=enterType&&enterType.equals("specialUpload")){
              setResult(99, intent);
              EventBus.getDefault().post(new SpecialMsg());
            }else{
              setResult(102 ,intent);
            }

            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            finish();
          }
        } catch (Exception e) {
          Toast.makeText(LoginActivity.this, "登录失败,请稍后再试" + errorMsg, Toast.LENGTH_SHORT)
              .show();
          e.printStackTrace();
        }

      }
    });
  }
}
