/*
 * Static accessors for platform, channel, version and device details. Most getters first call
 * checkInitialized, which logs an error and throws a RuntimeException unless SdkCore2 reports
 * initialized. Device id, device info, OS name and model work without initialization.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.Build;

import com.lanvelor.fnsdk.platform.FNConfig;

public class SdkInfo {
    public static String getPlatformId() {
        checkInitialized();
        return FNConfig.fn_platformId;
    }

    public static String getDeviceId(Context pContext) {
        return AppUtils.getDeviceId(pContext);
    }

    /**
     * Raw values come from SdkCore2 and can differ from the configured FNConfig values returned by
     * getPlatformId and getPlatformTag.
     */
    public static String getRawPlatformId() {
        checkInitialized();
        return SdkCore2.platformId;
    }

    public static String getDeviceInfo(Context pContext) {
        return AppUtils.getDeviceInfo(pContext);
    }

    public static String getPlatformTag() {
        checkInitialized();
        return FNConfig.fn_platformTag;
    }

    public static String getRawTag() {
        checkInitialized();
        return SdkCore2.platformTag;
    }

    public static String getSubChannel() {
        checkInitialized();
        // The sub-channel is taken from SdkCore2.gameId.
        return SdkCore2.gameId;
    }

    public static String getChannel() {
        checkInitialized();
        return SdkCore2.getInstance().getChannel();
    }

    /**
     * The version reported here is SdkCore2's getChannelSy value.
     */
    public static String getVersion() {
        checkInitialized();
        return SdkCore2.getInstance().getChannelSy();
    }

    public static String getOsName() {
        return "android";
    }

    public static String getModel() {
        // Returns an empty string rather than null when Build.MODEL is missing.
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    private static void checkInitialized() {
        if (!SdkCore2.getInstance().initialized) {
            SdkLog.logError("获取失败！您未调用蜂鸟初始化接口 SsjjFNSDK.getInstance().init(...)，请先初始化。");
            throw new RuntimeException("请先调用蜂鸟初始化接口 SsjjFNSDK.getInstance().init(...)");
        }
    }
}
