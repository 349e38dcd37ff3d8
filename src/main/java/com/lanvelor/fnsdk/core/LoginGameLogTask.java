/*
 * Sends a game-login event for one uid. run() builds JSON with device, app and channel details,
 * nickname "0" and roleLevel "0", and writes roleLevel "0" into infoPrefs. It then signs the JSON
 * with MD5 and sends time, flag and data as a GET to the given URL. Unlike the other log tasks in
 * this package, it writes the payload and digest with FnLog and prints any exception from the
 * payload step.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONObject;

class LoginGameLogTask implements Runnable {
    /**
     * Copied into the event as uid. JSONObject.put with a null value removes the key rather than
     * storing null.
     */
    private final String uid;
    private final OrderedParams params;
    private final String url;
    final SdkCore2 sdk;

    LoginGameLogTask(SdkCore2 sdk, String uid, OrderedParams orderedParams, String url) {
        this.sdk = sdk;
        this.uid = uid;
        this.params = orderedParams;
        this.url = url;
    }

    @Override
    public void run() {
        JSONObject data = new JSONObject();
        // Local seconds since the epoch, shared by the time param and the signature.
        String valueOf = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            data.put("eventId", "0");
            data.put("ip", "0");
            data.put("did", this.sdk.getDeviceId());
            data.put("appVersion", this.sdk.getAppVersion());
            data.put("sdkVersion", this.sdk.sdkVersion);
            data.put("uid", this.uid);
            data.put("nickname", "0");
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
            data.put("eventTime", String.valueOf(this.sdk.serverTimeSec));
            data.put("roleLevel", "0");
            data.put("channel", this.sdk.channel);
            data.put("channelOld", this.sdk.channelOld);
            data.put("channelSy", this.sdk.channelSy);
            data.put("pkgName", this.sdk.appContext == null ? "" : this.sdk.appContext.getPackageName());
            this.sdk.addSimInfo(data);
            // commit() writes synchronously on the running thread, so each game login stores
            // roleLevel "0". LoginServerLogTask writes the same key with a caller-given level.
            this.sdk.infoPrefs.edit().putString("roleLevel", "0").commit();
            String dataJson = data.toString();
            this.params.put("time", valueOf);
            // flag is the lowercase MD5 of dataJson + time + the fixed key. With time 100, the
            // hashed text is the JSON, then 100, then the key.
            valueOf = AppUtils.md5(new StringBuffer(dataJson).append(valueOf).append("SIGN_KEY_PLACEHOLDER").toString()).toLowerCase();
            this.params.put("flag", valueOf);
            this.params.put("data", dataJson);
            FnLog.log(this.sdk.tag, "LoginGameLog data: " + dataJson);
            FnLog.log(this.sdk.tag, "md5:" + valueOf);
        } catch (Exception e) {
            // The exception is printed, and the request below is still sent with whatever params
            // were set.
            e.printStackTrace();
        }
        try {
            AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
        } catch (SsjjFNException e2) {
            e2.printStackTrace();
        }
    }
}
