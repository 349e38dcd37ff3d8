package com.lanvelor.recorder.component.jsbridge;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * JavaScript module of the app's web pages: its public static methods are callable from a page through the bridge
 * object (RecorderApplication registers it).
 */
public class StaticModule {

    /**
     * sslObject.shareQrCode(): the page's own share button, as the screen's share button of the invite page.
     */
    public static void shareQrCode() {
        // ARouter resolves the PublicService registered by route, here ServiceModule at
        // /service/public.
        ARouter.getInstance().navigation(PublicService.class).shareQrCode();
    }
}
