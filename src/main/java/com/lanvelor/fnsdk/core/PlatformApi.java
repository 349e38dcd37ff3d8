package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.io.File;

/**
 * The special platform functions (momo, qihoo, uc, yyb, wx, cw) that an optional
 * com.lanvelor.fnsdk.platform.FNSpecialAdapter provides; SpecialSdk forwards to it. The callback
 * and data types are opaque here: only such an adapter reads them.
 */
public abstract class PlatformApi {
    public abstract void momoGetFriendList(int i, FriendListCallback friendListCallback);
    public abstract void momoHideUserCenterLogo(Activity activity);
    public abstract void momoShowUserCenterLogo(Activity activity, int i);
    public abstract void momoGetShareWithUiIntent(Activity activity, int i, String str, String str2, String str3, ShareCallback shareCallback);
    public abstract void initPlatform(Activity activity, PlatformSdk platformSdk);
    public abstract void qihooQueryAntiAddiction(Activity activity, AntiAddictionCallback antiAddictionCallback);
    public abstract void qihooRegRealName(Activity activity, RealNameCallback realNameCallback);
    public abstract void qihooShare(Activity activity, ShareData shareData, ShareListener shareListener);
    public abstract void ucShowVipPage(Activity activity, VipCallback vipCallback);
    public abstract void yybShareWithPhoto(Activity activity, YybShareData yybShareData, YybShareListener yybShareListener);
    public abstract void invoke(Activity activity, String str, SsjjFNParams ssjjFNParams, SdkCallback sdkCallback);
    public abstract void momoShareToFeed(Activity activity, String str, File file, String str2, ShareCallback shareCallback);
    public abstract void momoShareToFriend(Activity activity, String str, String str2, String str3, ShareCallback shareCallback);
    public abstract void momoGetUserInfo(UserInfoCallback userInfoCallback);
    public abstract void momoGetUserInfoById(String str, UserInfoCallback userInfoCallback);
    public abstract boolean isSupported(String str);
    public abstract void momoFeedback(Activity activity);
    public abstract void yybShare(Activity activity, YybShareData yybShareData, YybShareListener yybShareListener);
    public abstract void cwEntryThirdNearbyUser(Activity activity);
    public abstract void momoShowUserCenter(Activity activity);
    public abstract void wxLogin(Activity activity);

    public interface FriendListCallback {}

    public interface AntiAddictionCallback {}

    public interface RealNameCallback {}

    public interface UserInfoCallback {}

    public interface VipCallback {}

    public interface ShareCallback {}

    public interface ShareListener {}

    public interface YybShareListener {}

    public static class ShareData {}

    public static class YybShareData {}
}
