/*
 * Forwards platform-specific calls, such as sharing, user info, anti-addiction, real-name, VIP
 * page and login, to another PlatformApi set through setDelegate. While no delegate is set, each
 * void method does nothing and isSupported returns false. Most forwarding methods write their name
 * with SdkLog.logDebug, then pass the same arguments on unchanged. initPlatform forwards without
 * logging, and invoke logs its key before checking for a delegate. When there is no delegate, no
 * callback passed in is ever called.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.io.File;

class DelegatingPlatformAdapter extends PlatformApi {
    /**
     * Null until setDelegate runs; every method checks it before forwarding.
     */
    private PlatformApi delegate = null;

    @Override
    public void momoGetFriendList(int i, FriendListCallback friendListCallback) {
        if (this.delegate != null) {
            SdkLog.logDebug("momoGetFriendList");
            this.delegate.momoGetFriendList(i, friendListCallback);
        }
    }

    @Override
    public void momoHideUserCenterLogo(Activity activity) {
        if (this.delegate != null) {
            SdkLog.logDebug("momoHideUserCenterLogo");
            this.delegate.momoHideUserCenterLogo(activity);
        }
    }

    @Override
    public void momoShowUserCenterLogo(Activity activity, int i) {
        if (this.delegate != null) {
            SdkLog.logDebug("momoShowUserCenterLogo");
            this.delegate.momoShowUserCenterLogo(activity, i);
        }
    }

    @Override
    public void momoGetShareWithUiIntent(Activity activity, int i, String str, String str2, String str3, ShareCallback shareCallback) {
        if (this.delegate != null) {
            SdkLog.logDebug("momoGetShareWithUiItent");
            this.delegate.momoGetShareWithUiIntent(activity, i, str, str2, str3, shareCallback);
        }
    }

    @Override
    public void initPlatform(Activity activity, PlatformSdk platformSdk) {
        if (this.delegate != null) {
            this.delegate.initPlatform(activity, platformSdk);
        }
    }

    @Override
    public void qihooQueryAntiAddiction(Activity activity, AntiAddictionCallback antiAddictionCallback) {
        if (this.delegate != null) {
            SdkLog.logDebug("qihooQueryAntiAddiction");
            this.delegate.qihooQueryAntiAddiction(activity, antiAddictionCallback);
        }
    }

    @Override
    public void qihooRegRealName(Activity activity, RealNameCallback realNameCallback) {
        if (this.delegate != null) {
            SdkLog.logDebug("qihooRegRealName");
            this.delegate.qihooRegRealName(activity, realNameCallback);
        }
    }

    @Override
    public void qihooShare(Activity activity, ShareData shareData, ShareListener shareListener) {
        if (this.delegate != null) {
            SdkLog.logDebug("qihooShare");
            this.delegate.qihooShare(activity, shareData, shareListener);
        }
    }

    @Override
    public void ucShowVipPage(Activity activity, VipCallback vipCallback) {
        if (this.delegate != null) {
            SdkLog.logDebug("ucShowVipPage");
            this.delegate.ucShowVipPage(activity, vipCallback);
        }
    }

    @Override
    public void yybShareWithPhoto(Activity activity, YybShareData yybShareData, YybShareListener yybShareListener) {
        if (this.delegate != null) {
            SdkLog.logDebug("yybShareWithPhoto");
            this.delegate.yybShareWithPhoto(activity, yybShareData, yybShareListener);
        }
    }

    @Override
    public void invoke(Activity activity, String str, SsjjFNParams ssjjFNParams, SdkCallback sdkCallback) {
        // Logs the key before the null check, so the call is recorded even when nothing handles
        // it.
        SdkLog.logDebug("SsjjFNSpecial.invoke -> " + str);
        if (this.delegate != null) {
            this.delegate.invoke(activity, str, ssjjFNParams, sdkCallback);
        }
    }

    @Override
    public void momoShareToFeed(Activity activity, String str, File file, String str2, ShareCallback shareCallback) {
        if (this.delegate != null) {
            SdkLog.logDebug("momoShareToFeed");
            this.delegate.momoShareToFeed(activity, str, file, str2, shareCallback);
        }
    }

    @Override
    public void momoShareToFriend(Activity activity, String str, String str2, String str3, ShareCallback shareCallback) {
        if (this.delegate != null) {
            SdkLog.logDebug("momoShareToFriend");
            this.delegate.momoShareToFriend(activity, str, str2, str3, shareCallback);
        }
    }

    @Override
    public void momoGetUserInfo(UserInfoCallback userInfoCallback) {
        if (this.delegate != null) {
            SdkLog.logDebug("momoGetUserInfo");
            this.delegate.momoGetUserInfo(userInfoCallback);
        }
    }

    /**
     * Passing null turns all forwarding back into no-ops. A new delegate affects only calls made
     * after this point.
     */
    protected void setDelegate(PlatformApi platformApi) {
        this.delegate = platformApi;
    }

    @Override
    public void momoGetUserInfoById(String str, UserInfoCallback userInfoCallback) {
        if (this.delegate != null) {
            // The id is appended to the debug text before forwarding.
            SdkLog.logDebug("momoGetUserInfo, " + str);
            this.delegate.momoGetUserInfoById(str, userInfoCallback);
        }
    }

    @Override
    public boolean isSupported(String str) {
        // Returns false with no delegate; otherwise it returns the delegate's answer for the same
        // key.
        return this.delegate != null && this.delegate.isSupported(str);
    }

    @Override
    public void momoFeedback(Activity activity) {
        if (this.delegate != null) {
            SdkLog.logDebug("momoFeedback");
            this.delegate.momoFeedback(activity);
        }
    }

    @Override
    public void yybShare(Activity activity, YybShareData yybShareData, YybShareListener yybShareListener) {
        if (this.delegate != null) {
            SdkLog.logDebug("yybShare");
            this.delegate.yybShare(activity, yybShareData, yybShareListener);
        }
    }

    @Override
    public void cwEntryThirdNearbyUser(Activity activity) {
        if (this.delegate != null) {
            SdkLog.logDebug("cwEntryThirdNearbyUser");
            this.delegate.cwEntryThirdNearbyUser(activity);
        }
    }

    @Override
    public void momoShowUserCenter(Activity activity) {
        if (this.delegate != null) {
            SdkLog.logDebug("momoShowUserCenter");
            this.delegate.momoShowUserCenter(activity);
        }
    }

    @Override
    public void wxLogin(Activity activity) {
        if (this.delegate != null) {
            SdkLog.logDebug("wxLogin");
            this.delegate.wxLogin(activity);
        }
    }
}
