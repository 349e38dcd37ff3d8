package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONObject;

/**
 * Sends the server-login event with the real uid, nickname, serverId and roleLevel, signed like
 * the other log tasks.
 */
class LoginServerLogTask implements Runnable {
    private final OrderedParams params;
    private final String roleLevel;
    private final String serverId;
    private final String nickname;
    private final String uid;
    private final String url;
    final SdkCore2 sdk;

    LoginServerLogTask(SdkCore2 sdk2, String str, String str2, String str3, String str4, OrderedParams orderedParams, String str5) {
        this.sdk = sdk2;
        this.uid = str;
        this.nickname = str2;
        this.serverId = str3;
        this.roleLevel = str4;
        this.params = orderedParams;
        this.url = str5;
    }

    @Override
    public void run() {
        JSONObject jSONObject = new JSONObject();
        // Captured once for both "time" and the signature.
        String valueOf = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            jSONObject.put("eventId", "0");
            jSONObject.put("ip", "0");
            jSONObject.put("did", this.sdk.getDeviceId());
            jSONObject.put("appVersion", this.sdk.getAppVersion());
            jSONObject.put("sdkVersion", this.sdk.sdkVersion);
            jSONObject.put("uid", this.uid);
            jSONObject.put("nickname", this.nickname);
            jSONObject.put("platformId", SdkCore2.platformId);
            jSONObject.put("gameId", SdkCore2.gameId);
            jSONObject.put("areaId", "0");
            jSONObject.put("serverId", this.serverId);
            jSONObject.put("os", "android");
            jSONObject.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            jSONObject.put("device", Build.MODEL == null ? "" : Build.MODEL);
            jSONObject.put("deviceType", "android");
            jSONObject.put("screen", this.sdk.getScreenSize());
            jSONObject.put("mno", this.sdk.getMobileOperator());
            jSONObject.put("nm", this.sdk.getNetworkName());
            // Server-clock seconds, which may differ from "time".
            jSONObject.put("eventTime", String.valueOf(this.sdk.serverTimeSec));
            jSONObject.put("roleLevel", this.roleLevel);
            jSONObject.put("channel", this.sdk.channel);
            jSONObject.put("channelOld", this.sdk.channelOld);
            jSONObject.put("channelSy", this.sdk.channelSy);
            this.sdk.addSimInfo(jSONObject);
            jSONObject.put("pkgName", this.sdk.appContext == null ? "" : this.sdk.appContext.getPackageName());
            // Persists the latest role level synchronously. Other code may read "roleLevel" from
            // infoPrefs.
            this.sdk.infoPrefs.edit().putString("roleLevel", this.roleLevel).commit();
            // The signature covers this exact string, so the object must not change afterwards.
            String jSONObject2 = jSONObject.toString();
            SdkLog.logDebug("loginServerLog data: " + jSONObject2);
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
