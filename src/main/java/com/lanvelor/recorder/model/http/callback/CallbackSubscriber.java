/*
 * Adapts a reactive stream to a ResponseCallback: each emitted value goes to onSuccess, and the
 * stream's end goes to onFinish, with a failure first passed to onError so that onFinish always
 * comes last.
 */
package com.lanvelor.recorder.model.http.callback;

import retrofit2.HttpException;

/**
 * 回调封装
 */
public class CallbackSubscriber<T> extends io.reactivex.subscribers.DisposableSubscriber<T> {

    private ResponseCallback<T> callback;

    public CallbackSubscriber(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        // HTTP failures keep their status code, with 504 replaced by a fixed text; any other
        // throwable is reported with code 0 and its own message.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int errorCode = httpException.code();
            String msg = httpException.getMessage();

            if (errorCode == 504) {
                msg = "网络不给力";
            }
            callback.onError(errorCode, msg);
        } else {
            callback.onError(0, e.getMessage());
        }

        callback.onFinish();
    }

    @Override
    public void onComplete() {
        callback.onFinish();
    }

    @Override
    public void onNext(T value) {
        callback.onSuccess(value);
    }
}
