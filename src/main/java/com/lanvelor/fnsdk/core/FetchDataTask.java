/*
 * Fetches a key/value map with a GET to LanguageConfig.universalLinkUrl on a background thread,
 * then parses the JSON reply on the main thread and passes the result to an SdkCallback.
 * requestInBackground stores any request exception's message in errorMessage. handleDataResponse
 * later appends that text to the empty-reply error, relying on AsyncTask running onPostExecute
 * after doInBackground.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import java.util.Iterator;

import org.json.JSONObject;

import tutu.LanguageConfig;

class FetchDataTask extends AsyncTask {
    final /* synthetic */ SdkCore2 sdk;
    private final OrderedParams params;
    private final SdkCallback callback;
    /**
     * Set only when the request throws; otherwise it stays "".
     */
    String errorMessage = "";

    FetchDataTask(SdkCore2 sdk, OrderedParams params, SdkCallback callback) {
        this.sdk = sdk;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... args) {
        return requestInBackground((String[])args);
    }

    protected String requestInBackground(String... args) {
        String responseText = null;
        String targetUrl = LanguageConfig.universalLinkUrl;
        try {
            responseText = AppUtils.httpRequest(this.sdk.appContext, targetUrl, "GET", this.params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
            this.errorMessage = e.getMessage();
        }
        return responseText;
    }

    @Override
    protected void onPostExecute(Object postResult) {
        handleDataResponse((String)postResult);
    }

    protected void handleDataResponse(String responseText) {
        if (this.callback != null) {
            SsjjFNParams result = new SsjjFNParams();
            // A null or whitespace-only reply skips parsing and reports code 1 with the fixed
            // empty-reply prefix followed by errorMessage.
            if (responseText != null && responseText.trim().length() != 0) {
                String message;
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(responseText);
                    // A reply without "code" is treated as code 0, which is a failure.
                    int code = 0;
                    if (json.has("code")) {
                        code = json.getInt("code");
                    }
                    // Only code 1 is success: each key of "data" is copied as a string, so
                    // {"code":1,"data":{"a":"x","b":2}} yields a="x" and b="2"; a missing "data"
                    // object throws and goes to the catch.
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        Iterator<String> it = data.keys();
                        if (it != null) {
                            while (it.hasNext()) {
                                String key = it.next();
                                result.put("" + key, data.getString(key));
                            }
                        }
                        message = "\u83b7\u53d6\u6210\u529f";
                        success = true;
                    } else {
                        // The server's "msg" takes priority; otherwise the fixed failure prefix is
                        // joined with the raw reply.
                        if (json.has("msg")) {
                            message = json.getString("msg");
                        } else {
                            message = "\u83b7\u53d6\u5931\u8d25 " + responseText;
                        }
                    }
                } catch (Exception re) {
                    // Malformed JSON or a missing field ends here; entries already copied into
                    // result stay, but the callback reports code 1.
                    re.printStackTrace();
                    message = "\u83b7\u53d6\u5931\u8d25 " + responseText + "\n" + re.getMessage();
                }

                // The callback gets code 0 for success and 1 for any failure.
                if (success) {
                    this.callback.onCallback(0, message, result);
                } else {
                    this.callback.onCallback(1, message, result);
                }
            } else {
                this.callback.onCallback(1, "\u8fd4\u56de\u503c\u4e3a\u7a7a " + this.errorMessage, result);
            }
        }
    }
}
