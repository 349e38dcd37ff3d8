package com.lanvelor.recorder.model.http.callback;

/**
 * A server answer whose code is not 1; the message is the server's msg.
 */
public class ApiException extends Exception {
    private int code;

    public ApiException(int code, String msg) {
        super(msg);
        // The server's code, which under the envelope rule is not 1.
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
