/*
 * Fetches URL and QR-code data with a GET in the background, then on the main thread parses the
 * JSON reply. It passes the fields to an SdkCallback and caches them in SharedPreferences under
 * "tg_" keys. lastParams and lastTime come from the caller and are stored only on success, while
 * every failure path writes "" to "tg_last_params". Success also sets the SDK's firstGet flag.
 */
package com.lanvelor.fnsdk.core;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONObject;

class TgUrlFetchTask extends AsyncTask {
    final /* synthetic */ SdkCore2 sdk;
    private final String url;
    private final OrderedParams params;
    private final SdkCallback callback;
    private final SharedPreferences prefs;
    /**
     * Written to prefs only after a successful reply, together with lastTime.
     */
    private final String lastParams;
    private final long lastTime;
    /**
     * Used only to label the error log line.
     */
    private final String name;

    TgUrlFetchTask(SdkCore2 sdk, String url, OrderedParams params, SdkCallback callback,
            SharedPreferences prefs, String lastParams, long lastTime, String name) {
        this.sdk = sdk;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.prefs = prefs;
        this.lastParams = lastParams;
        this.lastTime = lastTime;
        this.name = name;
    }

    @Override
    protected Object doInBackground(Object... args) {
        return requestInBackground((String[])args);
    }

    protected String requestInBackground(String... args) {
        // A request exception leaves this null, which handleTgResponse treats like an empty reply;
        // the exception message is not passed on.
        String responseText = null;
        try {
            responseText = AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
        return responseText;
    }

    @Override
    protected void onPostExecute(Object postResult) {
        handleTgResponse((String)postResult);
    }

    protected void handleTgResponse(String responseText) {
        if (this.callback != null) {
            SsjjFNParams result = new SsjjFNParams();
            if (responseText != null && responseText.trim().length() != 0) {
                boolean success = false;
                String mergedMsg = "\u83b7\u53d6\u5931\u8d25";
                try {
                    JSONObject json = new JSONObject(responseText);
                    // getInt throws if "code" is missing, which sends control to the catch with
                    // the parse message.
                    int code = json.getInt("code");
                    if (code == 1) {
                        JSONObject dataJson = json.getJSONObject("data");
                        // Every field defaults to "", so missing keys still produce entries in
                        // result and in prefs.
                        String tgUrl = "";
                        String qrCode = "";
                        String qrData = "";
                        String fullUrl = "";
                        String fullUrlQrdata = "";
                        String iconUrl = "";
                        String title = "";
                        String desc = "";
                        if (dataJson.has("url")) tgUrl = dataJson.getString("url");
                        if (dataJson.has("qrcode")) qrCode = dataJson.getString("qrcode");
                        if (dataJson.has("qrdata")) qrData = dataJson.getString("qrdata");
                        if (dataJson.has("fullurl")) fullUrl = dataJson.getString("fullurl");
                        if (dataJson.has("fullurlQRData")) fullUrlQrdata = dataJson.getString("fullurlQRData");
                        if (dataJson.has("iconurl")) iconUrl = dataJson.getString("iconurl");
                        if (dataJson.has("title")) title = dataJson.getString("title");
                        if (dataJson.has("desc")) desc = dataJson.getString("desc");

                        // Success needs a non-blank url or qrcode; code 1 with only title and desc
                        // set falls through with success still false, so the callback gets code 1
                        // and the fixed default failure message.
                        if ((tgUrl != null && tgUrl.trim().length() > 0) ||
                                (qrCode != null && qrCode.trim().length() > 0)) {
                            result.add("url", tgUrl);
                            result.add("qrcode", qrCode);
                            result.add("qrdata", qrData);
                            result.add("fullurl", fullUrl);
                            result.add("fullurlQRData", fullUrlQrdata);
                            result.add("iconurl", iconUrl);
                            result.add("title", title);
                            result.add("desc", desc);

                            // commit writes synchronously, so the cache is complete before the
                            // callback runs.
                            this.prefs.edit()
                                    .putString("tg_last_params", this.lastParams)
                                    .putLong("tg_last_time", this.lastTime)
                                    .putString("tg_url", tgUrl)
                                    .putString("tg_qrcode", qrCode)
                                    .putString("tg_qrdata", qrData)
                                    .putString("tg_fullurl", fullUrl)
                                    .putString("tg_fullurl_qrdata", fullUrlQrdata)
                                    .putString("tg_iconurl", iconUrl)
                                    .putString("tg_title", title)
                                    .putString("tg_desc", desc)
                                    .commit();

                            this.callback.onCallback(0, "", result);
                            success = true;
                            // Set after the callback, so code run inside onCallback still sees the
                            // earlier firstGet value.
                            this.sdk.firstGet = true;
                        }
                    } else {
                        // Any code other than 1 is reported as "(code) msg", for example "(3) bad
                        // sign"; if "msg" is missing, getString throws and the catch replaces this
                        // text.
                        mergedMsg = "(" + code + ") " + json.getString("msg");
                    }
                } catch (Exception je) {
                    // The message joins the exception text and the raw reply.
                    mergedMsg = je.getMessage() + ":\n" + responseText;
                    SdkLog.logError("get " + this.name + " url err: " + je.getMessage());
                }

                if (!success) {
                    // Only tg_last_params is cleared; the other tg_ keys keep their last
                    // successful values.
                    this.prefs.edit().putString("tg_last_params", "").commit();
                    this.callback.onCallback(1, "" + mergedMsg, result);
                }
            } else {
                this.prefs.edit().putString("tg_last_params", "").commit();
                this.callback.onCallback(1, "\u8fd4\u56de\u503c\u4e3a\u7a7a", result);
            }
        }
    }
}
