package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONObject;

/**
 * Sends the activity-open event using the signed time/flag/data scheme.
 */
class ActivityOpenLogTask implements Runnable {
    private final OrderedParams params;
    private final String url;
    final SdkCore2 sdk;

    ActivityOpenLogTask(SdkCore2 sdk2, OrderedParams orderedParams, String str) {
        this.sdk = sdk2;
        this.params = orderedParams;
        this.url = str;
    }

    @Override
    public void run() {
        JSONObject jSONObject = new JSONObject();
        // Captured once, so the "time" parameter and the signature share one value.
        String valueOf = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            jSONObject.put("eventId", "0");
            jSONObject.put("ip", "0");
            jSONObject.put("did", this.sdk.getDeviceId());
            jSONObject.put("appVersion", this.sdk.getAppVersion());
            jSONObject.put("sdkVersion", this.sdk.sdkVersion);
            jSONObject.put("platformId", SdkCore2.platformId);
            jSONObject.put("gameId", SdkCore2.gameId);
            jSONObject.put("areaId", "0");
            jSONObject.put("serverId", "0");
            jSONObject.put("os", "android");
            jSONObject.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            jSONObject.put("device", Build.MODEL == null ? "" : Build.MODEL);
            jSONObject.put("deviceType", "android");
            jSONObject.put("screen", this.sdk.getScreenSize());
            jSONObject.put("mno", this.sdk.getMobileOperator());
            jSONObject.put("nm", this.sdk.getNetworkName());
            // Uses server-clock seconds rather than the local timestamp above.
            jSONObject.put("eventTime", String.valueOf(this.sdk.serverTimeSec));
            jSONObject.put("channel", this.sdk.channel);
            jSONObject.put("channelOld", this.sdk.channelOld);
            jSONObject.put("channelSy", this.sdk.channelSy);
            this.sdk.addSimInfo(jSONObject);
            jSONObject.put("pkgName", this.sdk.appContext == null ? "" : this.sdk.appContext.getPackageName());
            // The signature covers exactly this string, so the object must not be changed after
            // serializing.
            String jSONObject2 = jSONObject.toString();
            SdkLog.logDebug("activityOpenLog data: " + jSONObject2);
            this.params.put("time", valueOf);
            // flag = lowercase md5(data + time + key). The server checks it against data and time.
            valueOf = AppUtils.md5(new StringBuffer(jSONObject2).append(valueOf).append("SIGN_KEY_PLACEHOLDER").toString()).toLowerCase();
            this.params.put("flag", valueOf);
            this.params.put("data", jSONObject2);
        } catch (Exception e) {
        }
        try {
            AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
        } catch (SsjjFNException e2) {
            e2.printStackTrace();
        }
    }
}
