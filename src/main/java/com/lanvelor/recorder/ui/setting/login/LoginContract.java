/*
 * Defines the login screen's contract: the presenter takes a login type plus token and openid, and
 * the view exposes progress, result and finish hooks.
 */
package com.lanvelor.recorder.ui.setting.login;

import android.content.Intent;

import com.lanvelor.recorder.base.MvpView;

public interface LoginContract {
    interface Presenter {
        /**
         * type is 1 from the WEIXIN event path and 2 from the QQ callback in LoginActivity.
         */
        void realLogin(int type, String accessToken, String openId);
    }

    interface View extends MvpView {
        void showProgress(String msg);

        void dismiss();

        void setRequestResult(int resultCode, Intent data);

        void finishSelf();
    }
}
