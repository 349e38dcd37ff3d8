/*
 * Timer job that on each run reads pending online data from the SDK's infoPrefs and forwards it to
 * logUserOnline with the URL and parameters it was built with.
 */
package com.lanvelor.fnsdk.core;

import java.util.TimerTask;

class OnlineLogTask extends TimerTask {
    final /* synthetic */ SdkCore2 sdk;

    private final String onlineUrl;
    private final String onlineParams;

    OnlineLogTask(SdkCore2 sdk, String onlineUrl, String onlineParams) {
        this.sdk = sdk;
        this.onlineUrl = onlineUrl; // 上报地址
        this.onlineParams = onlineParams; // 上报参数
    }

    // 上报新增在线日志
    @Override
    public void run() {
        String tempOnlineData = this.sdk.infoPrefs.getString("onlineData", "");
        FnLog.log(this.sdk.tag, "tempOnlineData 2:" + tempOnlineData);
        // With no network nothing is sent, and the stored data stays in place for the next run.
        if (AppUtils.isNetworkAvailable(this.sdk.appContext)) {
            // retryCount, which ServerTimeSyncTask fills from the "sendOnlyWifiForOnlineLog"
            // field, acts as a Wi-Fi-only switch here: 0 sends on any network, and any other value
            // sends only when the network name is "wifi".
            if (this.sdk.retryCount == 0) {
                this.sdk.logUserOnline(tempOnlineData, this.onlineUrl, this.onlineParams);
            } else if ("wifi".equals(this.sdk.getNetworkName().toLowerCase())) {
                this.sdk.logUserOnline(tempOnlineData, this.onlineUrl, this.onlineParams);
            }
        }
    }
}
