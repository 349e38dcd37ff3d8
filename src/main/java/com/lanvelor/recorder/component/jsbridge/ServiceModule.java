package com.lanvelor.recorder.component.jsbridge;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.recorder.app.RecorderApplication;

import tutu.NetworkUtil;
import tutu.PrefsHelper;
import tutu.RequestParams;

/**
 * JavaScript module of the app's services, and the PublicService the banner web page asks (the share of the invite
 * QR code): the answers reach the page's screen as EVENT_WEB_* events.
 */
@Route(path = "/service/public")
public class ServiceModule implements PublicService {

    /**
     * Nothing to set up; ARouter calls this once when it first creates the provider.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Signed in and online, the parameters of the invite share image go out with EVENT_WEB_SHOW_SHARE_SUCCESS;
     * else the reason with EVENT_WEB_SHARE_FAILURE.
     */
    @Override
    public void shareQrCode() {
        // The token is checked first, so a signed-out user gets the login message even when
        // offline.
        if (TextUtils.isEmpty(RequestParams.getToken())) {
            Apollo.emit("EVENT_WEB_SHARE_FAILURE", "请先登录");
        } else if (!NetworkUtil.isNetworkAvailable(RecorderApplication.getContext())) {
            Apollo.emit("EVENT_WEB_SHARE_FAILURE", "请检查网络连接");
        } else {
            SsjjFNParams params = new SsjjFNParams();
            params.add("action", "ssl_share");
            //图片的保存路径，含文件名
            params.add("savePath", Environment.getExternalStorageDirectory() + "/fnshare/ssl_share_invite.jpg");
            //分享标题
            params.add("name", String.format("%s的专属链接", PrefsHelper.getString2("nickname", "")));
            //分享用的二维码图片路径
            params.add("qrcode", "");
            // Receivers get the SsjjFNParams object itself; the page is not called back directly.
            Apollo.emit("EVENT_WEB_SHOW_SHARE_SUCCESS", params);
        }
    }

    /**
     * The share image was shared: the page is told through EVENT_WEB_STAT_SHARE_SUCCESS.
     */
    @Override
    public void succeedShareQrCode() {
        // Carries no payload.
        Apollo.emit("EVENT_WEB_STAT_SHARE_SUCCESS");
    }
}
