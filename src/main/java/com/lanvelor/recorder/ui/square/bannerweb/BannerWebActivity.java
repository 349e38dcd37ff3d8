/*
 * Shows a banner's web page in a WebView, with a JS bridge that handles prompt calls and is
 * injected after each page load. It reports the visit through the presenter when the banner id is
 * positive. One banner id is treated as the invite banner, and it changes several steps: the load
 * URL gets a token, the progress bar is driven, an SDK share config is requested, share clicks go
 * to a QR-code share, and activity results are passed to the SDK and Umeng. Event receivers then
 * handle share statistics, share-image creation, failure toasts and a reload after a successful
 * share. initEventAndData fixes the order: inject the fields, load the bridge, then build the
 * WebView.
 */
package com.lanvelor.recorder.ui.square.bannerweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.apkfuns.jsbridge.JsBridge;
import com.lorsalix.apollo.core.annotations.Receive;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.FnSdk;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.BaseActivity;
import com.lanvelor.recorder.component.jsbridge.PublicService;
import com.lanvelor.recorder.model.bizservice.login.UmengHelper;
import com.lanvelor.recorder.ui.setting.ShareFragment;

import tutu.Logger;
import tutu.RequestParams;
import tutu.PrefsHelper;

@Route(path = "/web/common")
public class BannerWebActivity extends BaseActivity<BannerWebPresenter> implements BannerWebContract.View {

    @BindView(R.id.com_webview)
    WebView webView;

    @BindView(R.id.tv_competition_title)
    TextView tvTitle;

    @BindView(R.id.btn_competition_back)
    ImageView imgBack;

    @BindView(R.id.btn_competition_share)
    ImageView imgShare;

    @BindView(R.id.progressbar_webview)
    ProgressBar progressBar;

    @BindView(R.id.container_web_view)
    FrameLayout container;

    @Autowired
    PublicService commonService;

    @Autowired
    String webUrl;

    @Autowired
    String title;

    @Autowired
    int banner_id;

    @Override
    protected int getLayout() {
        return R.layout.activity_bannerweb;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // This must come first, because banner_id, title, webUrl and commonService are empty until
        // injection fills them from the Intent.
        ARouter.getInstance().inject(this);
        // The bridge is assigned before initWebView so the prompt and page-finished callbacks
        // never find it null.
        jsBridge = JsBridge.loadModule();
        if (isBannerIdValid()) {
            mPresenter.recordEnterBannerView(banner_id);
        }
        tvTitle.setText(title);
        if (isInviteBannerActivity()){
            getFNDSKConfig();
        }
        initWebView(webUrl);
    }

    private void getFNDSKConfig() {
        // Placeholder role info for the share config request
        SsjjFNParams params = new SsjjFNParams();
        params.add("uid", "1");
        params.add("roleId", "1");
        params.add("roleName", "1");
        params.add("roleLevel", "1");
        params.add("serverId", "1");
        params.add("serverName", "1");

        // The result is only logged; the code treats code 0 as success and logs the code and
        // message otherwise.
        FnSdk.getInstance().invoke(this, "loadShareConfig", params,
                new SdkCallback() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams paramsIn) {
                        if (code == 0) {
                            Logger.info("ssjj fnsdk loadshareconfig succ");
                        } else {
                            Logger.info("ssjj fnsdk loadshareconfig fail code: %s, msg: %s", code, msg);
                        }
                    }
                });
    }

    private JsBridge jsBridge;

    private boolean isBannerIdValid() {
        return banner_id > 0;
    }

    // The invite banner has a different id on the test server
    private boolean isInviteBannerActivity() {
        // The flag defaults to true when it was never stored. So with no stored value, banner 5 is
        // the invite banner, and banner 43 qualifies only when the flag is stored as false.
        boolean isTestServer = PrefsHelper.getBoolean2("KEY_IS_IN_TEST_SERVER", true);
        if (isTestServer) {
            return banner_id == 5;
        } else {
            return banner_id == 43;
        }
    }

    private void initWebView(String url) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The bridge gets the first chance at every prompt; only prompts it does not
                // handle fall through to the default handling.
                return jsBridge.callJsPrompt(message, result) || super.onJsPrompt(view, url, message, defaultValue,
                        result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the invite banner shows progress: updates below 100 show the bar and set
                // its value, and 100 hides it. Any other banner hides the bar on the first update
                // if it is still visible.
                if (isInviteBannerActivity() && progressBar != null) {
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (!progressBar.isShown()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                } else if (progressBar != null && progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injecting on every finished page puts the bridge script back after navigations
                // and reloads.
                jsBridge.injectJs(view);
            }
        });
        if (isInviteBannerActivity()) {
            // For example, the page "page" with token "abc" loads "page?token=abc".
            webView.loadUrl(String.format("%s?token=%s", url, RequestParams.getToken()));
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SDK and Umeng results are forwarded only for the invite banner; other banners stop at
        // the base handling.
        if (isInviteBannerActivity()){
            FnSdk.getInstance().onActivityResult(requestCode, resultCode, data);
            UmengHelper.forwardActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @OnClick(R.id.btn_competition_back)
    public void onBackBtnClick() {
        finish();
    }

    @OnClick(R.id.btn_competition_share)
    public void onShareClick() {
        if (isInviteBannerActivity()) {
            commonService.shareQrCode();
        } else {
            // Non-invite shares need a login token; without one the user gets a toast and no share
            // sheet opens.
            if (TextUtils.isEmpty(RequestParams.getToken())) {
                toast("请先登录");
            } else {
                // The share sheet receives the loaded page URL and the title, not an image.
                ShareFragment.showInstance(getSupportFragmentManager(), webUrl, "", title, false);
            }
        }
    }

    @Receive("EVENT_WEB_STAT_SHARE")
    public void statWebShare() {
        if (isInviteBannerActivity()){
            commonService.succeedShareQrCode();
        }
    }

    @Receive("EVENT_WEB_SHOW_SHARE_SUCCESS")
    public void showCreateShareImage(SsjjFNParams params) {
        if (isInviteBannerActivity()) {
            // Builds a share image from the event's params. On code 0 the saved path from
            // "savePath" goes to the share sheet; otherwise the SDK message is logged and shown as
            // a toast.
            FnSdk.getInstance().invoke(this, "createShareImage", params, new SdkCallback() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams params) {
                    if (code == 0) {
                        String path = params.get("savePath");
                        Logger.info("create share image success, saved path:%s", path);
                        // The fragment is shown through runOnUiThread, so it is added on the main
                        // thread whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShareFragment.showInstance(getSupportFragmentManager(), path);
                            }
                        });
                    } else {
                        Logger.info("create share image failed %s", msg);
                        toast(msg);
                    }
                }
            });
        }
    }

    @Receive("EVENT_WEB_SHARE_FAILURE")
    public void showShareImageFail(String msg) {
        toast(msg);
    }

    @Receive("EVENT_WEB_STAT_SHARE_SUCCESS")
    public void shareQrCodeSuccessful() {
        if (isInviteBannerActivity()){
            if (webView != null) {
                // The reload runs onPageFinished again, which re-injects the bridge script into
                // the refreshed page.
                webView.reload();
            }
        }
    }


    @Override
    protected void initPresenter() {
        mPresenter = new BannerWebPresenter();
    }

    @Override
    protected void onDestroy() {
        // Order matters here: release the bridge, detach the WebView from its container, destroy
        // it, and only then call super.
        if (jsBridge != null) {
            jsBridge.release();
        }
        if (container != null && webView != null) {
            container.removeView(webView);
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

}
