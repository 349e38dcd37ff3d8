/*
 * Runs the login request for the login screen and turns a successful reply into a result Intent
 * for the calling screen. realLogin sends the request through ApiClient and unwraps the reply with
 * apiResult. A map step then copies the user fields into a new Intent, saves profile strings with
 * PrefsHelper, and updates the token and user id in RequestParams. The subscriber closes the
 * view's progress, picks a result code from enterType, sets the result and finishes the view. On
 * failure it closes the progress and hands the error to CommonSubscriber along with a fixed
 * message, and the whole chain is registered with addSubscribe.
 */
package com.lanvelor.recorder.ui.setting.login;

import android.content.Intent;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.model.bean.LoginBean;
import com.lanvelor.recorder.model.http.callback.CommonSubscriber;
import com.lanvelor.recorder.ui.home.HomeActivity;
import com.lanvelor.recorder.ui.setting.SettingActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import tutu.ApiClient;
import tutu.ApiRxTransformers;
import tutu.PrefsHelper;
import tutu.RequestParams;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {
    /**
     * Set once by the constructor. The value "specialUpload" selects the home-screen result code
     * and the upload event; any other value, including null, selects the settings result code. The
     * value is also copied into the result Intent.
     */
    private String enterType;

    public LoginPresenter(String enterType) {
        this.enterType = enterType;
    }

    @Override
    public void realLogin(int type, String account, String psw) {
        addSubscribe(ApiClient.getInstance()
                .getLoginService()
                .login(type, account, psw)
                .compose(ApiRxTransformers.<LoginBean>apiResult())
                .map(new Function<LoginBean, Intent>() {
                    @Override
                    public Intent apply(@NonNull LoginBean loginData) throws Exception {
                        // This map runs before the subscriber sees the value, so prefs and
                        // RequestParams are already updated by the time onNext sets the result.
                        String nickName = loginData.getNickname();
                        String token = loginData.getToken();
                        String account = loginData.getAccount();
                        String icon = loginData.getHeadimgurl();
                        String userQQ = loginData.getQq();
                        Intent intent = new Intent();
                        intent.putExtra("nickname", nickName);
                        intent.putExtra("token", token);
                        intent.putExtra("account", account);
                        intent.putExtra("user_id", loginData.getUser_id());
                        intent.putExtra("enterType", enterType);

                        PrefsHelper.putString2("nickname", nickName);
                        PrefsHelper.putString2("account", account);
                        PrefsHelper.putString2("avatar", icon);
                        PrefsHelper.putString2("userQQ", userQQ);

                        RequestParams.setToken(token); //更新参数
                        RequestParams.setUserId(loginData.getUser_id()); //用户ID

                        return intent;
                    }
                })
                .compose(ApiRxTransformers.<Intent>passThrough())
                .subscribeWith(new CommonSubscriber<Intent>(mView, "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5") {

                    @Override
                    public void onNext(Intent intent) {
                        mView.dismiss();
                        // Checks for null first, so a null enterType falls to the else branch
                        // instead of throwing.
                        if (enterType != null && enterType.equals("specialUpload")) {
                            // Both branches hand back the same Intent built in map; only the
                            // result code differs.
                            mView.setRequestResult(HomeActivity.RESULT_LOGIN_BACK, intent);
                            Apollo.emit("EVENT_AV_UPLOAD", true);
                        } else {
                            mView.setRequestResult(SettingActivity.RESULT_LOGIN_OK, intent);
                        }
                        mView.toast("\u767b\u5f55\u6210\u529f");
                        mView.finishSelf();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the progress before delegating to CommonSubscriber, which was
                        // given the failure message in its constructor.
                        mView.dismiss();
                        super.onError(e);
                    }
                }));
    }
}
