/*
 * Hosts an invite web page and turns a share request into a shareable invite image. The page
 * address comes from the launching intent, gets the stored login token appended, and loads with
 * JavaScript on. The page can call sslObject.shareQrCode(), which runs the same startShare path as
 * the share icon. That path checks token and network, asks the server for an invite sid and keeps
 * it in the sid field, then on a worker thread draws a QR code, saves it to external storage, has
 * FnSdk compose the final image and opens ShareFragment on the main thread. refreshWebView later
 * reports that stored sid and reloads the page.
 */
package com.lanvelor.recorder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvelor.fnsdk.core.FnSdk;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleActivity;
import com.lanvelor.recorder.model.bizservice.login.UmengHelper;
import com.lanvelor.recorder.ui.setting.ShareFragment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import tutu.AppConstants;
import tutu.BitmapSaver;
import tutu.HttpParams;
import tutu.HttpUtil;
import tutu.Logger;
import tutu.NetworkUtil;
import tutu.ParamsUtil;
import tutu.PrefsHelper;
import tutu.QrCodeUtil;

/**
 * @items 邀请码Activity
 */

public class InviteActivity extends SimpleActivity {

    private static final String TAG = "InviteActivity";

    /**
     * Intent extra key the caller sets to the page address; if it is absent the formatted URL
     * starts with the text "null".
     */
    public static final String ACTIVITY_URL_KEY = "activity_url";

    @BindView(R.id.btn_invite_back)
    ImageView imgBack;

    @BindView(R.id.pb_activity_webview)
    ProgressBar progressBar;

    @BindView(R.id.webview_activity)
    WebView webView;

    @BindView(R.id.img_share_pic)
    ImageView imgSharePic;

    @BindView(R.id.fl_web_view)
    FrameLayout container;

    private String activityUrl;

    /**
     * Invite sid from the last successful requestInviteSid; it stays 0 until then, and
     * refreshWebView sends whatever value it holds.
     */
    private int sid;

    @Override
    protected int getLayout() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        activityUrl = getIntent().getStringExtra(ACTIVITY_URL_KEY);
        loadWebPage(activityUrl);

        // Asks FnSdk to load its share configuration up front; the callback ignores the outcome.
        initShareParams();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //调用SDK的回调方法
        FnSdk.getInstance().onActivityResult(requestCode, resultCode, data);

        UmengHelper.forwardActivityResult(this, requestCode, resultCode, data);
    }

    @OnClick(R.id.btn_invite_back)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.img_share_pic)
    public void onShareClick() {
        startShare();
    }

    //加载网页
    private void loadWebPage(String activityUrl) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        // With a stored token T, a page address P becomes "P?token=T"; with no token saved the
        // query ends in an empty "token=".
        String url = String.format("%s?token=%s", activityUrl, PrefsHelper.getString2("token", ""));
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebViewChromeClient());
        // Page script reaches JavascriptBridge under the global name sslObject.
        webView.addJavascriptInterface(new JavascriptBridge(this), "sslObject");

    }

    //加载分享配置
    private void initShareParams() {
        SsjjFNParams params = new SsjjFNParams();
        params.add("uid", "1");
        params.add("roleId", "1");
        params.add("roleName", "1");
        params.add("roleLevel", "1");
        params.add("serverId", "1");
        params.add("serverName", "1");
        FnSdk.getInstance().invoke(this, "loadShareConfig", params, new SdkCallback() {

            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
            }

        });

    }

    private void requestInviteSid(final String token) {
        String url = AppConstants.getInviteSidUrl();
        HttpParams param = new HttpParams();
        param.put("token", token);
        String paramString = ParamsUtil.toQueryString(param);
        Logger.log(TAG, String.format("获取分享sid:%s", url));
        HttpUtil.request(url, paramString, new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    // Expected reply has code, msg and a data object holding an integer sid; a
                    // missing key or a non-JSON body throws and ends in the generic busy toast.
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject != null) {
                        // Only code 1 counts as success; any other code shows the server's msg.
                        if (code == 1) {
                            // Kept so refreshWebView can report the same sid after sharing.
                            sid = dataObject.getInt("sid");
                            //生成图片
                            generateShareImage(sid);
                        } else {
                            Toast.makeText(InviteActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(InviteActivity.this, "网络繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(InviteActivity.this, "网络繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void generateShareImage(final int sid) {
        // QR encoding, file writes and the SDK call run off the main thread; each UI step below is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For sid 42 the encoded text is INVITE_BASE_URL followed by "/?sid=42".
                Bitmap codeBmp = QrCodeUtil.createQrCode(String.format("%s/?sid=%d", AppConstants.INVITE_BASE_URL, sid));
                // Fixed file names, so each share overwrites the previous QR code and image.
                String qrPath = Environment.getExternalStorageDirectory() + "/fnshare/ssl_share_invite_qrcode.png";
                BitmapSaver.saveBitmap(codeBmp, 100, qrPath);
                File qrCodFile = new File(qrPath);
                String sharePath = Environment.getExternalStorageDirectory() + "/fnshare/ssl_share_invite.jpg";
                SsjjFNParams params = new SsjjFNParams();
                params.add("action", "ssl_share");
                //图片的保存路径，含文件名
                params.add("savePath", sharePath);
                //分享标题
                String name = String.format("%s的专属链接", PrefsHelper.getString2("nickname", ""));
                params.add("name", name);
                //分享用的二维码图片路径
                params.add("qrcode", !qrCodFile.exists() ? "" : qrPath);
                FnSdk.getInstance().invoke(InviteActivity.this, "createShareImage", params, new SdkCallback() {
                    @Override
                    public void onCallback(int code, final String err, SsjjFNParams params) {
                        //code = 0：生成成功， err：错误信息描述， params：带有图片保存路径信息
                        if (code == 0) {
                            final String path = params.get("savePath");
                            Logger.log(TAG, "path:" + path);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //打开分享步奏
                                    ShareFragment.showInstance(getSupportFragmentManager(), path);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(InviteActivity.this, err, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Tells the server the stored sid was shared; on code 1 the page reloads one second later so
     * it can show updated data, while other codes and parse errors leave the page as it is.
     */
    public void refreshWebView() {
        String url = AppConstants.getShareReportUrl();
        HttpParams param = new HttpParams();
        param.put("sid", String.valueOf(sid));
        HttpUtil.request(url, ParamsUtil.toQueryString(param), new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject != null) {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        if (code == 1) {
                            if (webView != null) {
                                // Posting on the view runs the reload on the main thread after the
                                // 1000 ms delay.
                                webView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.reload();
                                    }
                                }, 1000);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy is called.
        container.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    //供网页js调用的分享接口
    public class JavascriptBridge {
        Context context;

        public JavascriptBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void shareQrCode() {
            startShare();
        }

    }

    /**
     * Single entry for both the share icon and the page script: an empty stored token means not
     * logged in and stops with a toast, no network stops with another, otherwise the token starts
     * the sid request.
     */
    private void startShare() {
        if ("".equals(PrefsHelper.getString2("token", ""))) {
            //未登录
            Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            if (NetworkUtil.isNetworkAvailable(InviteActivity.this)) {
                requestInviteSid(PrefsHelper.getString2("token", ""));
            } else {
                Toast.makeText(getApplicationContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //WebView 浏览器html控件浏览器
    private class WebViewChromeClient extends WebChromeClient {

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * At 100 the bar hides; any lower value shows it again, so a later reload brings it back
         * and tracks its progress.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                //设置进度值
                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

}
