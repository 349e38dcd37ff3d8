/*
 * Sends a GET repeatedly in the background until the reply is JSON with "ret" equal to 0 or the
 * attempts run out. On the main thread it then calls the MessageCallback's onComplete, or
 * onMessage with the last ret and message. requestWithRetry returns the last response text or
 * exception message, and handleResponse parses that text again.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONException;
import org.json.JSONObject;

class RetryRequestTask extends AsyncTask {
    private final int retryCount;
    private final Context context;
    private final String url;
    private final OrderedParams params;
    private final int retryIntervalMs;
    private final SdkCore2.MessageCallback listener;

    RetryRequestTask(int retryCount, Context context, String url, OrderedParams params,
            int retryIntervalMs, SdkCore2.MessageCallback listener) {
        this.retryCount = retryCount;
        this.context = context;
        this.url = url;
        this.params = params;
        this.retryIntervalMs = retryIntervalMs;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... args) {
        return requestWithRetry((String[])args);
    }

    protected String requestWithRetry(String... args) {
        String result = "";
        // A retryCount below 1 still gives one attempt; retryCount 3 means up to three requests.
        int totalTries = this.retryCount;
        int attempt = 0;
        if (totalTries < 1) {
            totalTries = 1;
        }
        while (attempt < totalTries) {
            attempt++;
            try {
                result = AppUtils.httpRequest(this.context, this.url, "GET", this.params);
                JSONObject json = new JSONObject(result);
                // -99 marks a reply with no "ret" field; such replies count as failures and are
                // retried.
                int ret = -99;
                if (json.has("ret")) {
                    ret = json.getInt("ret");
                }
                if (ret == 0) {
                    return result;
                }
            } catch (Exception e) {
                // The exception message replaces the result, so after a failed final attempt
                // handleResponse sees plain text rather than JSON.
                result = e.getMessage();
                e.printStackTrace();
            }
            // The pause also follows the last failed attempt, so 3 failing tries at 1000 ms add 3
            // s of sleep before the callback.
            if (this.retryIntervalMs > 0) {
                try {
                    Thread.sleep((long)this.retryIntervalMs);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object postResult) {
        handleResponse((String)postResult);
    }

    protected void handleResponse(String result) {
        // Falls back to the raw text when it is not a JSON response
        String msg = result;
        // Non-JSON text keeps ret at -99, so onMessage receives -99 with the raw text as the
        // message.
        int ret = -99;
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("ret")) {
                ret = json.getInt("ret");
            }
            if (json.has("msg")) {
                msg = json.getString("msg");
            } else {
                // A JSON reply without "msg" reports an empty message rather than the raw text.
                msg = "";
            }
        } catch (JSONException | NullPointerException e) {}
        if (ret == 0) {
            this.listener.onComplete();
        } else {
            this.listener.onMessage(ret, "" + msg);
        }
    }
}
