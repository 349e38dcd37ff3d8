/*
 * Wraps the Umeng social SDK for third-party login and sharing. A static initializer runs
 * initConfig on first use of the class, setting the app key and the WeChat and QQ keys from string
 * resources before any SDK call here. authorize and share first check that the target app is
 * installed. If it is not, they report through the callback's extra no-package method and skip the
 * SDK. Activities must pass their activity results to forwardActivityResult so the SDK receives
 * them.
 */
package com.lanvelor.recorder.model.bizservice.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.base.BaseActivity;
import com.lanvelor.recorder.model.bizservice.share.ShareModule;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public final class UmengHelper {
    private static final String TAG = "UmengModule";

    /**
     * The platforms one signs in with.
     */
    public enum LoginPlatform {
        WeiXin, QQ
    }

    /**
     * Extends the SDK listener with onNoPackage, which authorize calls with the requested media
     * when that app is missing.
     */
    public interface AuthCallback extends UMAuthListener{
        void onNoPackage(SHARE_MEDIA platform);
    }

    /**
     * Like AuthCallback, but onNoSharePackage receives the app's own SharePlatform instead of
     * SHARE_MEDIA.
     */
    public interface ShareCallback extends UMShareListener {
        void onNoSharePackage(ShareModule.SharePlatform platform);
    }

    static {
        initConfig();
    }

    public static void forwardActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {
        try {
            // Any exception from the SDK is logged and dropped, so the caller's own result
            // handling continues.
            UMShareAPI.get(activity).onActivityResult(requestCode, responseCode, intent);
        } catch (Exception e) {
            Log.e(TAG, "umeng activity resule exception %s");
        }
    }

    public static void authorize(final BaseActivity activity, final SHARE_MEDIA media, final AuthCallback listener) {
        // In the missing-app branch only onNoPackage runs; the SDK is never asked to authorize.
        if (!UMShareAPI.get(activity).isInstall(activity, media)) {
            listener.onNoPackage(media);
            Log.e(TAG, "no package %s" + media.name());
        } else {
            UMShareAPI.get(activity).doOauthVerify(activity, media, listener);
        }
    }

    public static void share(Activity activity, final ShareModule.ShareInfo shareInfo, final ShareCallback callback) {
        if (!UMShareAPI.get(activity).isInstall(activity, shareInfo.getPlatform().value())) {
            callback.onNoSharePackage(shareInfo.getPlatform());
            Log.e(TAG, "no package %s" + shareInfo.getPlatform().name());
        } else {
            ShareAction shareAction = new ShareAction(activity);
            // value() yields the SHARE_MEDIA also used in the install check above.
            shareAction.setPlatform(shareInfo.getPlatform().value());
            if (shareInfo.getTitle()!=null) {
                shareAction.withTitle(shareInfo.getTitle());
                Log.i(TAG, "share write title %s" + shareInfo.getTitle());
            }
            if (shareInfo.getText()!=null) {
                shareAction.withText(shareInfo.getText());
                Log.i(TAG, "share write text %s" + shareInfo.getText());
            }
            if (shareInfo.getTargetUrl()!=null) {
                shareAction.withTargetUrl(shareInfo.getTargetUrl());
                Log.i(TAG, "share write url %s" + shareInfo.getTargetUrl());
            }
            // Each non-null field is applied independently, so an image URL and an image path can
            // both reach withMedia; the path is decoded on the calling thread.
            if (shareInfo.getImageUrl() !=null){
                shareAction.withMedia(new UMImage(activity, shareInfo.getImageUrl()));
                Log.i(TAG, "share write image url %s" + shareInfo.getImageUrl());
            }
            if (shareInfo.getImagePath()!=null){
                shareAction.withMedia(new UMImage(activity, BitmapFactory.decodeFile(shareInfo.getImagePath())));
            }
            shareAction.setCallback(callback);
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage("分享中");
            dialog.setCanceledOnTouchOutside(false);
            // The dialog goes to the SDK through the static Config field, which each share call
            // overwrites.
            Config.dialog = dialog;
            shareAction.share();
        }
    }

    private static void initConfig() {
        SocializeConstants.APPKEY = RecorderApplication.getContext().getString(R.string.umeng_appkey);
        PlatformConfig.setWeixin(RecorderApplication.getContext().getString(R.string.umeng_login_weixin_appid), RecorderApplication.getContext().getString(R.string.umeng_login_wexin_appkey));
        PlatformConfig.setQQZone(RecorderApplication.getContext().getString(R.string.umeng_login_qq_appid), RecorderApplication.getContext().getString(R.string.umeng_login_qq_appkey));
        // Disables the SDK's toast tips.
        Config.IsToastTip = false;
    }
}
