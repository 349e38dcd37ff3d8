package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONObject;

/**
 * Sends the login-game event. Posts a signed JSON payload in params as time, flag and data, then
 * issues a GET to url.
 */
class LoginGameLogTask implements Runnable {
    private final String uid;
    private final OrderedParams params;
    private final String url;
    final SdkCore2 sdk;

    LoginGameLogTask(SdkCore2 sdk2, String str, OrderedParams orderedParams, String str2) {
        this.sdk = sdk2;
        this.uid = str;
        this.params = orderedParams;
        this.url = str2;
    }

    @Override
    public void run() {
        JSONObject jSONObject = new JSONObject();
        // Local wall-clock seconds, taken once. The same value goes into "time" and into the
        // signature, so the two always agree.
        String valueOf = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            jSONObject.put("eventId", "0");
            jSONObject.put("ip", "0");
            jSONObject.put("did", this.sdk.getDeviceId());
            jSONObject.put("appVersion", this.sdk.getAppVersion());
            jSONObject.put("sdkVersion", this.sdk.sdkVersion);
            jSONObject.put("uid", this.uid);
            jSONObject.put("nickname", "0");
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
            // eventTime comes from the SDK's server clock, not the local one above. The two
            // timestamps may differ.
            jSONObject.put("eventTime", String.valueOf(this.sdk.serverTimeSec));
            jSONObject.put("roleLevel", "0");
            jSONObject.put("channel", this.sdk.channel);
            jSONObject.put("channelOld", this.sdk.channelOld);
            jSONObject.put("channelSy", this.sdk.channelSy);
            jSONObject.put("pkgName", this.sdk.appContext == null ? "" : this.sdk.appContext.getPackageName());
            this.sdk.addSimInfo(jSONObject);
            // Records role level "0" at game login. commit() writes synchronously on this worker
            // thread.
            this.sdk.infoPrefs.edit().putString("roleLevel", "0").commit();
            // Serialized once. The signature and the "data" parameter must use this exact string,
            // so nothing may change the object after this line.
            String jSONObject2 = jSONObject.toString();
            this.params.put("time", valueOf);
            // flag = lowercase md5(data + time + key). For example, data "{...}" with time
            // "1700000000" hashes "{...}1700000000" followed by the key.
            valueOf = AppUtils.md5(new StringBuffer(jSONObject2).append(valueOf).append("SIGN_KEY_PLACEHOLDER").toString()).toLowerCase();
            this.params.put("flag", valueOf);
            this.params.put("data", jSONObject2);
            FnLog.log(this.sdk.tag, "LoginGameLog data: " + jSONObject2);
            FnLog.log(this.sdk.tag, "md5:" + valueOf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs regardless of how payload building went. Network errors are only printed.
        try {
            AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
        } catch (SsjjFNException e2) {
            e2.printStackTrace();
        }
    }
}
