/*
 * Base subscriber that sends any stream failure to an MvpView: it logs the error, shows one
 * message and, unless turned off, switches the view to its error state. Subclasses must supply
 * onNext, and completion does nothing here.
 */
package com.lanvelor.recorder.model.http.callback;

import android.text.TextUtils;

import java.net.UnknownHostException;

import com.lanvelor.recorder.base.MvpView;

import tutu.Logger;

public abstract class CommonSubscriber<T> extends io.reactivex.subscribers.ResourceSubscriber<T> {

    private String mErrorMsg;

    private MvpView mView;

    /**
     * Defaults to true, so only the constructors that take this flag can turn the error state off.
     */
    private boolean isShowErrorState = true;

    protected CommonSubscriber(MvpView view) {
        this.mView = view;
    }

    protected CommonSubscriber(MvpView view, String errorMsg) {
        this.mView = view;
        this.mErrorMsg = errorMsg;
    }

    protected CommonSubscriber(MvpView view, String errorMsg, boolean isShowErrorState) {
        this.mView = view;
        this.mErrorMsg = errorMsg;
        this.isShowErrorState = isShowErrorState;
    }

    protected CommonSubscriber(MvpView view, boolean isShowErrorState) {
        this.mView = view;
        this.isShowErrorState = isShowErrorState;
    }

    @Override
    public void onError(Throwable e) {
        Logger.e("common subscriber error :%s", e.getMessage());
        // With no view nothing is shown. A non-empty message given by the caller wins over the
        // exception type; otherwise an unknown host gets a fixed text, an ApiException shows its
        // own message, and anything else is shown with a prefix.
        if (mView != null) {
            if (mErrorMsg != null && !TextUtils.isEmpty(mErrorMsg)) {
                mView.showErrorMsg(mErrorMsg);
            } else if (e instanceof UnknownHostException) {
                mView.showErrorMsg("网络不给力");
            } else if (e instanceof ApiException) {
                mView.showErrorMsg(e.getMessage());
            } else {
                mView.showErrorMsg("未知错误:" + e.getMessage());
            }
            if (isShowErrorState) {
                mView.stateError();
            }
        }
    }

    @Override
    public void onComplete() {

    }
}
