/*
 * Sends a report event. run() assembles JSON from SdkCore2 device, app, network and channel values
 * plus SIM details, then stores it with a time and an MD5 signature in the given OrderedParams. It
 * then issues a GET to the stored URL. This task sets no uid or role, so areaId and serverId are
 * sent as "0".
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONObject;

class ReportLogTask implements Runnable {
    private final OrderedParams params;
    private final String url;
    final SdkCore2 sdk;

    ReportLogTask(SdkCore2 sdk, OrderedParams orderedParams, String url) {
        this.sdk = sdk;
        this.params = orderedParams;
        this.url = url;
    }

    @Override
    public void run() {
        JSONObject data = new JSONObject();
        // Seconds since the epoch from the device clock, reused for both time and the signature.
        String valueOf = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            data.put("eventId", "0");
            data.put("ip", "0");
            data.put("did", this.sdk.getDeviceId());
            data.put("appVersion", this.sdk.getAppVersion());
            data.put("sdkVersion", this.sdk.sdkVersion);
            data.put("platformId", SdkCore2.platformId);
            data.put("gameId", SdkCore2.gameId);
            data.put("areaId", "0");
            data.put("serverId", "0");
            data.put("os", "android");
            data.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            data.put("device", Build.MODEL == null ? "" : Build.MODEL);
            data.put("deviceType", "android");
            data.put("screen", this.sdk.getScreenSize());
            data.put("mno", this.sdk.getMobileOperator());
            data.put("nm", this.sdk.getNetworkName());
            // Server time held by SdkCore2, not the local seconds value.
            data.put("eventTime", String.valueOf(this.sdk.serverTimeSec));
            data.put("channel", this.sdk.channel);
            data.put("channelOld", this.sdk.channelOld);
            data.put("channelSy", this.sdk.channelSy);
            this.sdk.addSimInfo(data);
            data.put("pkgName", this.sdk.appContext == null ? "" : this.sdk.appContext.getPackageName());
            String dataJson = data.toString();
            this.params.put("time", valueOf);
            // flag: lowercase MD5 of dataJson, then the seconds string, then the fixed key. Any
            // later change to the JSON text would not match.
            valueOf = AppUtils.md5(new StringBuffer(dataJson).append(valueOf).append("SIGN_KEY_PLACEHOLDER").toString()).toLowerCase();
            this.params.put("flag", valueOf);
            this.params.put("data", dataJson);
        } catch (Exception e) {
        }
        // Runs whether or not the payload step succeeded, since that step's exceptions are
        // discarded.
        try {
            AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
        } catch (SsjjFNException e2) {
            e2.printStackTrace();
        }
    }
}
