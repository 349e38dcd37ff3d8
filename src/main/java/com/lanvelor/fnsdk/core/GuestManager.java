/*
 * Singleton entry point for guest (temporary) accounts. Most calls just forward to the
 * LoginManager singleton, but buildGuestLoginResult builds a signed JSON login payload itself.
 * That payload combines the temp uid from the params with the device id and channel from SdkCore2
 * and the configured platform and game ids. It is then handed, with the uid and name, to the
 * account listener. loginType is a public field written into each payload, so changing it before a
 * build changes the reported type.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.StringTriple;
import com.lanvelor.fnsdk.platform.FNConfig;

import org.json.JSONException;
import org.json.JSONObject;

import tutu.AccountListener;
import tutu.PairResultListener;

public class GuestManager {
    private static GuestManager instance_ = new GuestManager();
    public int loginType = 3;

    public static GuestManager getInstance() {
        return instance_;
    }

    /**
     * Always returns true, even if building the JSON fails. A JSONException is only printed, json
     * keeps whatever keys were put before the failure, and the listener still receives that
     * partial string.
     */
    boolean buildGuestLoginResult(SsjjFNParams params, final AccountListener callback) {
        String uid = params.get("temp_uid");
        String name = params.get("temp_name");
        JSONObject json = new JSONObject();
        try {
            String didStr = SdkCore2.getInstance().getDeviceId();
            String channelStr = SdkCore2.getInstance().getChannel();
            // Seconds since the epoch as a string, e.g. 1700000000123 ms becomes "1700000000". The
            // same string goes into both time and the signature.
            String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
            json.put("loginType", loginType);
            json.put("fnUidType", "temp");
            json.put("tempUid", uid);
            json.put("did", didStr);
            json.put("channel", channelStr);
            json.put("time", timeStr);
            // signature over uid, device id, channel and timestamp
            json.put("sign", AppUtils.md5(uid + didStr + channelStr + timeStr));
            json.put("fnpid", FNConfig.fn_platformId);
            json.put("fngid", FNConfig.fn_gameId);
            // The raw platform id and tag are added only when the raw platform id differs from the
            // configured one.
            if (!FNConfig.fn_platformId.equals(SdkCore2.platformId)) {
                json.put("fnpidraw", SdkCore2.platformId);
                json.put("fntagraw", SdkCore2.platformTag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringTriple triple = new StringTriple();
        triple.first = uid;
        triple.second = name;
        triple.third = json.toString();
        if (callback != null) {
            callback.onLoginSuccess(triple);
        }
        return true;
    }

    public void registerLoginListener(final PairResultListener listener) {
        LoginManager.getInstance().setCallback(listener);
    }

    public void setTempBindState(boolean hasBound, String str) {
        LoginManager.getInstance().onSetCheckBindResult(hasBound, str);
    }

    public boolean canBindGuest(Activity activity) {
        return LoginManager.getInstance().shouldShowTempLogin(activity);
    }

    public void startBind(Activity activity) {
        SdkLog.logDebug("startBind -> guest bind");
        LoginManager.getInstance().sendEvent("temp_bind_login_start_by_game");
        LoginManager.getInstance().showUiDialog(activity);
    }

    /**
     * Simply inverts LoginManager.canPay, so it returns true exactly when paying is not allowed.
     */
    public boolean isNotTempLogin() {
        return !LoginManager.getInstance().canPay();
    }

    /**
     * Clears the stored temp data first, then the temp files, both with the given activity.
     */
    public void clearGuestLocal(Activity activity) {
        SdkLog.logDebug("clearGuestLocal");
        LoginManager.getInstance().clearAllTempData(activity);
        LoginManager.getInstance().clearTempFiles(activity);
    }

    public boolean canGuestLoginDirectly(Activity activity) {
        SdkLog.logDebug("canGuestLoginDirectly");
        return LoginManager.getInstance().isTempAutoLogin(activity);
    }

    public void guestLogin(Activity activity) {
        SdkLog.logDebug("guestLogin");
        LoginManager.getInstance().login(activity, false, new LoginFallbackCallback(this, activity));
    }
}
