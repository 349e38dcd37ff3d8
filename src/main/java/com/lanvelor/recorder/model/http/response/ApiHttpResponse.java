package com.lanvelor.recorder.model.http.response;

/**
 * Envelope of every server answer: code 1 means success and data holds the payload; any other
 * code is a failure described by msg.
 */
public class ApiHttpResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Holds the payload only when code is 1; otherwise msg describes the failure.
     */
    public T getData() {
        return data;
    }
}
