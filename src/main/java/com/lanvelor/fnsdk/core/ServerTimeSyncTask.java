/*
 * Fetches server time and online-log settings with a blocking GET, writes them into fields of the
 * SDK, then starts the SDK's tick timer. When the reply is "-1" or "-2", the timer is still
 * started. In that case it uses any server time set earlier, or device time if none was set.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONObject;

class ServerTimeSyncTask implements Runnable {
    final /* synthetic */ SdkCore2 sdk;

    private final String url;
    private final OrderedParams params;

    ServerTimeSyncTask(SdkCore2 sdk, String url, OrderedParams params) {
        this.sdk = sdk;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            try {
                String responseText = AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
                // Replies "-1" and "-2" skip parsing and leave the stored fields untouched.
                if (!"-1".equals(responseText) && !"-2".equals(responseText)) {
                    JSONObject json = new JSONObject(responseText);
                    this.sdk.lastOrderTime = json.getLong("serverTime");
                    this.sdk.refreshMinutes = json.getInt("sendIntervalForOnlineLog");
                    this.sdk.retryCount = json.getInt("sendOnlyWifiForOnlineLog");
                    this.sdk.serverTimeSec = this.sdk.lastOrderTime;
                }

                // serverTimeSec is in seconds, so device milliseconds are divided by 1000 to
                // match; 5000 ms becomes 5.
                if (this.sdk.serverTimeSec > 0L) {
                    this.sdk.startTickTimer();
                } else {
                    this.sdk.serverTimeSec = System.currentTimeMillis() / 1000L;
                    this.sdk.startTickTimer();
                }
            } catch (SsjjFNException e) {
                // A failed request skips the timer start.
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A JSON error or a missing field ends here before startTickTimer runs, so the timer
            // is not started.
            e.printStackTrace();
        }
    }
}
