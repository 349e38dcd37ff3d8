/*
 * Sends pending online data with a blocking GET and clears the stored "onlineData" in infoPrefs
 * only when the reply is exactly "1".
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

class UploadOnlineLogTask implements Runnable {
    final /* synthetic */ SdkCore2 sdk;

    private final String url;
    private final OrderedParams params;

    UploadOnlineLogTask(SdkCore2 sdk, String url, OrderedParams params) {
        this.sdk = sdk;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            String str = AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
            SdkLog.logDebug("logUserOnline ret: " + str);
            // Any other reply, or a failed request, leaves the data in prefs so it stays available
            // for a later upload.
            if ("1".equals(str)) {
                this.sdk.infoPrefs.edit().putString("onlineData", "").commit();
            }
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
