/*
 * Sends a GET to LanguageConfig.configUrl2 in the background and passes the raw response text,
 * unparsed, to an SdkCallback on the main thread under the key "data". Unlike FetchDataTask it
 * catches every exception from the request and records that exception's message in errorMessage
 * for the callback.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import tutu.LanguageConfig;

class FetchRawDataTask extends AsyncTask {
    final /* synthetic */ SdkCore2 sdk;
    private final OrderedParams params;
    private final SdkCallback callback;
    String errorMessage = "";

    FetchRawDataTask(SdkCore2 sdk, OrderedParams params, SdkCallback callback) {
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
        String targetUrl = LanguageConfig.configUrl2;
        try {
            responseText = AppUtils.httpRequest(this.sdk.appContext, targetUrl, "GET", this.params);
        } catch (Exception re) {
            re.printStackTrace();
            this.errorMessage = re.getMessage();
        }
        return responseText;
    }

    @Override
    protected void onPostExecute(Object postResult) {
        handleRawResponse((String)postResult);
    }

    protected void handleRawResponse(String responseText) {
        if (this.callback != null) {
            SsjjFNParams result = new SsjjFNParams();
            // The raw text is stored even when it is null or blank, so the "data" key is always
            // present.
            result.put("data", responseText);
            if (responseText != null && responseText.trim().length() != 0) {
                // On success the message is errorMessage, which is "" unless the request threw.
                this.callback.onCallback(0, this.errorMessage, result);
            } else {
                this.callback.onCallback(1, "\u8fd4\u56de\u503c\u4e3a\u7a7a " + this.errorMessage, result);
            }
        }
    }
}
