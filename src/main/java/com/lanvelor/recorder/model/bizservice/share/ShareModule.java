/*
 * Fills a ShareParams on the caller's side, wraps it in a ShareInfo and hands that to
 * UmengHelper.share together with a callback built for each call. ShareInfo keeps a reference to
 * the params rather than copying them, and each getter reads the current fields, so its only job
 * is to decide which fields reach the share SDK. When localImgPath is set, the title, text, link
 * and image url all read as null, which leaves the image path alone. The callback turns a missing
 * app or an error into a short toast and does nothing on cancel.
 */
package com.lanvelor.recorder.model.bizservice.share;

import android.app.Activity;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.model.bizservice.login.UmengHelper;
import com.lanvelor.recorder.model.event.MaybeEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import tutu.ToastUtils;

/**
 * Shares a link card or a local image to WeChat, WeChat moments, QQ or QZone; a successful share is announced with
 * EVENT_SHARE.
 */
public final class ShareModule {

    /**
     * Each constant carries the Umeng SHARE_MEDIA value that value() hands to the share SDK.
     */
    public enum SharePlatform {
        Circle(SHARE_MEDIA.WEIXIN_CIRCLE),
        WeiXin(SHARE_MEDIA.WEIXIN),
        QQ(SHARE_MEDIA.QQ),
        QZone(SHARE_MEDIA.QZONE);

        private final SHARE_MEDIA media;

        SharePlatform(SHARE_MEDIA media) {
            this.media = media;
        }

        public SHARE_MEDIA value() {
            return media;
        }
    }

    /**
     * What the share screen fills in.
     */
    public static class ShareParams {
        private final SharePlatform platform;
        private String url;
        private String imgUrl;
        private String title;
        private String desc;
        private String localImgPath;

        public ShareParams(SharePlatform platform) {
            this.platform = platform;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLocalImgPath(String localImgPath) {
            this.localImgPath = localImgPath;
        }
    }

    /**
     * What goes to the share SDK: a local image alone, or the link card.
     */
    public static class ShareInfo {
        private final ShareParams params;

        ShareInfo(ShareParams params) {
            this.params = params;
        }

        public SharePlatform getPlatform() {
            return params.platform;
        }

        public String getTitle() {
            // Any non-null localImgPath switches every link-card getter to null, whether or not
            // the path leads to a file.
            return params.localImgPath == null ? params.title : null;
        }

        public String getText() {
            return params.localImgPath == null ? params.desc : null;
        }

        public String getTargetUrl() {
            return params.localImgPath == null ? params.url : null;
        }

        public String getImageUrl() {
            return params.localImgPath == null ? params.imgUrl : null;
        }

        public String getImagePath() {
            return params.localImgPath;
        }
    }

    private ShareModule() {
    }

    public static void share(Activity activity, ShareParams params) {
        UmengHelper.share(activity, new ShareInfo(params), new UmengHelper.ShareCallback() {
            @Override
            public void onNoSharePackage(SharePlatform platform) {
                // QQ and QZone both report the QQ app as missing, while WeChat and moments both
                // report WeChat.
                ToastUtils.showShortReplacing("未安装" + (platform == SharePlatform.QQ || platform == SharePlatform.QZone ? "QQ" : "微信"));
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Emitted for whatever platform the SDK reports, with MaybeEvent(true) as the
                // payload.
                Apollo.emit("EVENT_SHARE", new MaybeEvent(true));
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtils.showShortReplacing("分享失败");
            }

            // A cancelled share shows nothing and emits no event.
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }
}
