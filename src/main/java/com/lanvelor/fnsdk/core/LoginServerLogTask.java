/*
 * Sends a server-login event for a role. The caller's uid, nickname, serverId and roleLevel go
 * into a JSON object along with device, app, network and channel details from SdkCore2. roleLevel
 * is also saved to infoPrefs with a synchronous commit. The JSON is then signed with MD5 and sent
 * as time, flag and data in a GET to the given URL.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONObject;

class LoginServerLogTask implements Runnable {
    private final OrderedParams params;
    /**
     * Role details from the caller, written into the event as they are. A null value removes that
     * key from the JSON.
     */
    private final String roleLevel;
    private final String serverId;
    private final String nickname;
    private final String uid;
    private final String url;
    final SdkCore2 sdk;

    /**
     * Argument order is uid, nickname, serverId, roleLevel. All four are Strings, so a swapped
     * pair still compiles.
     */
    LoginServerLogTask(SdkCore2 sdk, String uid, String nickname, String serverId, String roleLevel, OrderedParams orderedParams, String url) {
        this.sdk = sdk;
        this.uid = uid;
        this.nickname = nickname;
        this.serverId = serverId;
        this.roleLevel = roleLevel;
        this.params = orderedParams;
        this.url = url;
    }

    @Override
    public void run() {
        JSONObject data = new JSONObject();
        String valueOf = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            data.put("eventId", "0");
            data.put("ip", "0");
            data.put("did", this.sdk.getDeviceId());
            data.put("appVersion", this.sdk.getAppVersion());
            data.put("sdkVersion", this.sdk.sdkVersion);
            data.put("uid", this.uid);
            data.put("nickname", this.nickname);
            data.put("platformId", SdkCore2.platformId);
            data.put("gameId", SdkCore2.gameId);
            // areaId stays "0" while serverId comes from the caller.
            data.put("areaId", "0");
            data.put("serverId", this.serverId);
            data.put("os", "android");
            data.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            data.put("device", Build.MODEL == null ? "" : Build.MODEL);
            data.put("deviceType", "android");
            data.put("screen", this.sdk.getScreenSize());
            data.put("mno", this.sdk.getMobileOperator());
            data.put("nm", this.sdk.getNetworkName());
            data.put("eventTime", String.valueOf(this.sdk.serverTimeSec));
            data.put("roleLevel", this.roleLevel);
            data.put("channel", this.sdk.channel);
            data.put("channelOld", this.sdk.channelOld);
            data.put("channelSy", this.sdk.channelSy);
            this.sdk.addSimInfo(data);
            data.put("pkgName", this.sdk.appContext == null ? "" : this.sdk.appContext.getPackageName());
            // Replaces the stored roleLevel with this role's level. The write blocks until it is
            // committed.
            this.sdk.infoPrefs.edit().putString("roleLevel", this.roleLevel).commit();
            String dataJson = data.toString();
            SdkLog.logDebug("loginServerLog data: " + dataJson);
            this.params.put("time", valueOf);
            // Lowercase MD5 of the JSON text, the seconds string and the fixed key, concatenated
            // in that order.
            valueOf = AppUtils.md5(new StringBuffer(dataJson).append(valueOf).append("SIGN_KEY_PLACEHOLDER").toString()).toLowerCase();
            this.params.put("flag", valueOf);
            this.params.put("data", dataJson);
        } catch (Exception e) {
        }
        // Sent even if the payload step failed, in which case some of time, flag and data may be
        // absent.
        try {
            AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
        } catch (SsjjFNException e2) {
            e2.printStackTrace();
        }
    }
}
