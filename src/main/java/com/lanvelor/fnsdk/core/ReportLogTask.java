package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONObject;

/**
 * Sends a generic report event using the signed time/flag/data scheme.
 */
class ReportLogTask implements Runnable {
    private final OrderedParams params;
    private final String url;
    final SdkCore2 sdk;

    ReportLogTask(SdkCore2 sdk2, OrderedParams orderedParams, String str) {
        this.sdk = sdk2;
        this.params = orderedParams;
        this.url = str;
    }

    @Override
    public void run() {
        JSONObject jSONObject = new JSONObject();
        // Shared by "time" and the signature, so the two always agree.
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
            // Server-clock seconds, not the local timestamp.
            jSONObject.put("eventTime", String.valueOf(this.sdk.serverTimeSec));
            jSONObject.put("channel", this.sdk.channel);
            jSONObject.put("channelOld", this.sdk.channelOld);
            jSONObject.put("channelSy", this.sdk.channelSy);
            this.sdk.addSimInfo(jSONObject);
            jSONObject.put("pkgName", this.sdk.appContext == null ? "" : this.sdk.appContext.getPackageName());
            // Frozen here. The signature and "data" must both use this exact string.
            String jSONObject2 = jSONObject.toString();
            this.params.put("time", valueOf);
            // flag = lowercase md5(data + time + key).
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
