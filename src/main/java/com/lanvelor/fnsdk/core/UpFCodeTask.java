/*
 * Uploads an fCode with a background GET, then on the main thread clears the SDK's loginTask and
 * reports to an SdkCallback. Success requires a JSON "code" equal to 1, and then the callback
 * receives the same fCode the task was built with. Every other outcome is reported with code 1.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONException;
import org.json.JSONObject;

class UpFCodeTask extends AsyncTask {
    final /* synthetic */ SdkCore2 sdk;

    private final String url;
    private final OrderedParams params;
    private final SdkCallback callback;
    private final String fCode;

    UpFCodeTask(SdkCore2 sdk, String url, OrderedParams params,
            SdkCallback callback, String fCode) {
        this.sdk = sdk;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.fCode = fCode;
    }

    @Override
    protected Object doInBackground(Object... args) {
        return requestInBackground((String[]) args);
    }

    protected String requestInBackground(String... args) {
        String result = null;
        try {
            result = AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 上报 fCode 的结果回调
    @Override
    protected void onPostExecute(Object postResult) {
        handleFCodeResponse((String) postResult);
    }

    protected void handleFCodeResponse(String result) {
        int code = 0;
        String msg = "";
        // Cleared before the null-callback check, so it happens even when no callback was given.
        this.sdk.loginTask = null;
        if (this.callback != null) {
            SsjjFNParams aparams = new SsjjFNParams();
            boolean done = false;
            // A null or blank reply, including one from a failed request, reports the fixed
            // empty-reply message.
            if (result == null || result.trim().length() == 0) {
                callback.onCallback(1, "\u8fd4\u56de\u503c\u4e3a\u7a7a", aparams);
                return;
            }
            msg = "\u83b7\u53d6\u5931\u8d25";
            try {
                JSONObject json = new JSONObject(result);
                // A missing "code" throws here, and the message becomes the parse error followed
                // by the raw reply.
                code = json.getInt("code");
                if (json.has("msg")) {
                    msg = json.getString("msg");
                }
                if (code == 1) {
                    aparams.add("fCode", fCode);
                    callback.onCallback(0, "", aparams);
                    done = true;
                } else {
                    // Failure messages take the form "(code) msg", for example "(0) expired";
                    // without "msg", the fixed default failure text is used.
                    msg = "(" + code + ") " + msg;
                }
            } catch (JSONException e) {
                msg = e.getMessage() + ":\n" + result;
                SdkLog.logError("upFCode err: " + msg);
            }

            if (!done) {
                callback.onCallback(1, "" + msg, aparams);
            }
        }
    }
}
