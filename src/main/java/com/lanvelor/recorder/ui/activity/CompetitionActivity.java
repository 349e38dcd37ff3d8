package com.lanvelor.recorder.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.msg.SpecialMsg;
import com.lanvelor.recorder.mvp.base.MvpActivity;
import com.lanvelor.recorder.mvp.base.MvpPresenter;
import com.lanvelor.recorder.mvp.bean.BaseBean;
import com.lanvelor.recorder.ui.fragment.ShareFragment;

import org.greenrobot.eventbus.c;

import tutu.CompetitionPresenter;
import tutu.CompetitionView;
import tutu.SharedPrefs;

public class CompetitionActivity extends MvpActivity implements CompetitionView {

    private static final String TAG = "CompetitionActivity";

    @Bind(R.id.com_webview)
    WebView webView;
    @Bind(R.id.tv_competition_title)
    TextView tvTitle;
    @Bind(R.id.btn_competition_back)
    ImageView imgBack;
    @Bind(R.id.btn_competition_share)
    ImageView imgShare;
    @Bind(R.id.progressbar_webview)
    ProgressBar progressBar;
    @Bind(R.id.container_web_view)
    FrameLayout container;

    private String webUrl;
    private String title;

    /**
     * The cast in onCreate relies on the presenter being the CompetitionPresenter built by
     * createPresenter2.
     */
    @Override
    protected MvpPresenter createPresenter() {
        return createPresenter2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition);
        ButterKnife.bind(this);

        webUrl = getIntent().getStringExtra("webUrl");
        // A missing banner_id is reported as 0.
        int bannerId = getIntent().getIntExtra("banner_id", 0);
        ((CompetitionPresenter) presenter).recordEnterBanner(bannerId);
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);

        loadWebPage(webUrl);
    }

    @OnClick(R.id.btn_competition_back)
    public void onBackBtnClick() {
        finish();
    }

    @OnClick(R.id.btn_competition_share)
    public void onShareClick() {

        // Login is judged only by a non-empty token in SharedPrefs. An absent key yields "", which
        // counts as logged out, so a toast asks the user to log in instead of opening the share
        // sheet.
        boolean isLogin = !TextUtils.isEmpty(SharedPrefs.getString("token", ""));
        if (isLogin) {
            ShareFragment.showInstance(getSupportFragmentManager(), webUrl, "", title, false);
        } else {
            Toast.makeText(CompetitionActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onRecordEnterBannerSuccess(BaseBean baseBean) {
        Log.i(TAG, "recordEnterBanner success");
    }

    @Override
    public void onRecordEnterBannerFail(String msg) {
        Log.i(TAG, "recordEnterBanner fail" + msg);
    }

    @Override
    public void hideLoading() {

    }

    protected CompetitionPresenter createPresenter2() {
        return new CompetitionPresenter(this);
    }

    private void loadWebPage(String url) {
        // Settings are applied before the clients are set and the URL is loaded, so the first page
        // already runs with JavaScript and a wide viewport. The console bridge needs JavaScript.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new CompetitionChromeClient());
        webView.setWebViewClient(new CompetitionWebViewClient());
        webView.loadUrl(url);
    }

    class CompetitionChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            boolean ret;
            if (message.contains("jsbridge://")) {
                result.confirm();
                ret = true;
            } else {
                ret = super.onJsAlert(view, url, message, result);
            }

            return ret;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            boolean ret;
            // Here the marker is looked for in the prompt's default value rather than its message,
            // and both must be non-null.
            if (message != null && defaultValue != null && defaultValue.contains("jsbridge://")) {
                result.confirm();
                ret = true;
            } else {
                ret = super.onJsPrompt(view, url, message, defaultValue, result);
            }

            return ret;
        }

        // The page sends commands as console messages starting with "jsbridge://"
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            boolean ret;

            String message = consoleMessage.message();
            if (message.contains("jsbridge://")) {
                String cmd = message.substring("jsbridge://".length(), message.length());
                postJsCommand(cmd);
                ret = true;
            } else {
                ret = super.onConsoleMessage(consoleMessage);
            }

            return ret;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value makes the bar visible again if an earlier
            // load hid it, then sets it; for example, 40 shows the bar at 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility()
                        == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private static class CompetitionWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default result lets links load inside this WebView rather than leaving
            // the app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again at the start and end of every page load, including
            // pages reached by following links inside the WebView.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }

    void postJsCommand(final String cmd) {
        // The command is queued with runOnUiThread, so finish and the message hand-off run on the
        // UI thread whatever thread the console callback came on.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        handleJsCommand(cmd);
                    }
                }
        );
    }

    private void handleJsCommand(String cmd) {

        // Any command other than "whds", including an empty one, closes the screen without a
        // message.
        if (cmd.equals("whds"))
            finishWithSpecialMsg();
        else
            finish();
    }

    private void finishWithSpecialMsg() {
        SpecialMsg msg = new SpecialMsg();
        c.a().f(msg);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container before destroy, since WebView.destroy expects
        // a view that is no longer attached to the view system.
        container.removeView(webView);
        webView.destroy();
    }
}
