// Plain stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which is not served: sharing answers
// "cancelled" unless a test's own call set the result (setShared). The last share handed over stays in lastShare.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    public static ShareAction lastShare;
    private static boolean shared;

    public SHARE_MEDIA platform;
    public String title, text, targetUrl;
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
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    /**
     * The image is dropped in this stub; the SDK shares it along with the text.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        lastShare = this;
        if (listener != null && shared) {
            listener.onResult(platform);
        } else if (listener != null) {
            listener.onCancel(platform);
        }
    }
}
