// Plain stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which is not served: sharing answers
// "cancelled" unless a test's own call set the result (setShared).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static boolean shared;

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    /**
     * Whether the next shares go through (true) or the user cancels them (false, the default).
     */
    public static void setShared(boolean succeed) {
        shared = succeed;
    }

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null && shared) {
            listener.onResult(platform);
        } else if (listener != null) {
            listener.onCancel(platform);
        }
    }
}
