/*
 * Fetches remote configuration with an AsyncTask. doInBackground builds a query from device, app
 * and channel details, sends it as a GET to LanguageConfig.configUrl and returns the response
 * text. onPostExecute passes that text to RemoteConfig.parseConfig and logs the elapsed time since
 * startTime. A failed request yields null and leaves the exception text in errorMessage for the
 * post step.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import java.net.URLEncoder;

import tutu.LanguageConfig;

class ConfigFetchTask extends AsyncTask {
    /**
     * Set only when the request throws; it stays null on success and is read in applyConfig.
     */
    String errorMessage = null;
    final SdkCore2 sdk;
    /**
     * Caller-supplied millisecond timestamp, used only for the elapsed-time log.
     */
    private final long startTime;

    ConfigFetchTask(SdkCore2 sdk, long startTime) {
        this.sdk = sdk;
        this.startTime = startTime;
    }

    /**
     * Builds the config query. The args are ignored. The sdk_version value is FnSdk.SDK_VERSION and does
     * not come from the sdk field.
     */
    protected String requestConfig(String... args) {
        String configUrl = LanguageConfig.configUrl;
        OrderedParams orderedParams = new OrderedParams();
        orderedParams.put("client_id", SdkCore2.gameId);
        orderedParams.put("fnpid", SdkCore2.platformId);
        // did, nm and app_version are URL-encoded here, while channel and channelSy are added as
        // they are.
        orderedParams.put("did", URLEncoder.encode(this.sdk.getDeviceId()));
        orderedParams.put("nm", URLEncoder.encode(this.sdk.getNetworkName()));
        orderedParams.put("app_version", URLEncoder.encode(this.sdk.getAppVersion()));
        orderedParams.put("sdk_version", URLEncoder.encode(FnSdk.SDK_VERSION));
        orderedParams.put("channel", this.sdk.channel);
        orderedParams.put("channelSy", this.sdk.channelSy);
        this.sdk.addSimInfo(orderedParams);
        orderedParams.put("pkgName", this.sdk.appContext == null ? "" : this.sdk.appContext.getPackageName());
        // Whole seconds since the epoch.
        orderedParams.put("time", "" + (System.currentTimeMillis() / 1000));
        String str = null;
        try {
            // Catches every exception type, so a failure returns null instead of ending the task
            // with an error.
            str = AppUtils.httpRequest(this.sdk.appContext, configUrl, "GET", orderedParams);
        } catch (Exception e) {
            e.printStackTrace();
            this.errorMessage = "" + e;
        }
        return str;
    }

    protected void applyConfig(String configJson) {
        // A null result logs event code 103 with the saved error text, and null is still passed on
        // to parseConfig below.
        if (configJson == null) {
            EventLogger.logEvent(103, this.errorMessage);
        }
        RemoteConfig.getInstance().parseConfig(configJson);
        // Elapsed milliseconds. For example, startTime 5000 and a current time of 5350 log 350ms.
        SdkLog.logDebug("fncfg time: " + (System.currentTimeMillis() - this.startTime) + "ms\n" + configJson);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestConfig((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyConfig((String) result);
    }
}
