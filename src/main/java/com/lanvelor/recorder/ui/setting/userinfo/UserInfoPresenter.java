/*
 * Sends the profile screen's qq update and logout requests and reports the results to
 * UserInfoContract.View. Both requests are subscribed through addSubscribe with a CommonSubscriber
 * that carries a failure message. updateQQ turns any reply whose code is not 1 into an
 * ApiException so that it reaches onError. logout receives every reply in onNext and clears the
 * stored login values only when the code is 1.
 */
package com.lanvelor.recorder.ui.setting.userinfo;

import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.model.http.callback.ApiException;
import com.lanvelor.recorder.model.http.callback.CommonSubscriber;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import tutu.ApiClient;
import tutu.ApiRxTransformers;
import tutu.PrefsHelper;
import tutu.RequestParams;

public class UserInfoPresenter extends BasePresenter<UserInfoContract.View> implements UserInfoContract.Presenter {
    @Override
    public void updateQQ(final String qq, String token) {
        addSubscribe(ApiClient.getInstance()
                .getLoginService().updateQQ(qq, token)
                .flatMap(new Function<ApiHttpResponse, Flowable<ApiHttpResponse>>() {
                    @Override
                    public Flowable<ApiHttpResponse> apply(@NonNull ApiHttpResponse baseResponse) throws Exception {
                        // A reply with code 0, for example, becomes ApiException(0, msg) and goes
                        // to onError, which dismisses progress before CommonSubscriber handles it.
                        if (baseResponse.getCode() == 1) {
                            return Flowable.just(baseResponse);
                        } else {
                            return Flowable.error(new ApiException(baseResponse.getCode(), baseResponse.getMsg()));
                        }
                    }
                }).compose(ApiRxTransformers.<ApiHttpResponse>passThrough()).subscribeWith(new CommonSubscriber<ApiHttpResponse>(mView, "\u4fdd\u5b58\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5") {

                    @Override
                    public void onNext(ApiHttpResponse upLoginBean) {
                        mView.dismiss();
                        mView.updateQqSuccess(qq);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismiss();
                        super.onError(e);
                    }
                }));
    }

    @Override
    public void logout(String account, String token) {
        addSubscribe(ApiClient.getInstance()
                .getLoginService().logout(account, token)
                .compose(ApiRxTransformers.<ApiHttpResponse>passThrough()).subscribeWith(new CommonSubscriber<ApiHttpResponse>(mView, "\u6ce8\u9500\u5931\u8d25,\u8bf7\u91cd\u8bd5") {

                    @Override
                    public void onNext(ApiHttpResponse baseResponse) {
                        // The server message is shown on success and failure alike. Only code 1
                        // clears the nickname, account and qq prefs, sets the user id to -1 and
                        // the token to empty, and finishes the view; any other code leaves the
                        // stored values untouched.
                        mView.dismiss();
                        mView.toast(baseResponse.getMsg());
                        if (baseResponse.getCode() == 1) {
                            PrefsHelper.putString2("nickname", "");
                            PrefsHelper.putString2("account", "");
                            RequestParams.setUserId(-1);
                            RequestParams.setToken("");
                            PrefsHelper.putString2("userQQ", "");
                            mView.finishSelf();
                        }
                    }
                }));
    }
}
