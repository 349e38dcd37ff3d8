package com.lanvelor.recorder.model.http.callback;

/**
 * Receives a request's data, or its error code and message, then a finish notice.
 */
public interface ResponseCallback<T> {

    void onSuccess(T data);

    void onError(int errorCode, String msg);

    void onFinish();
}
