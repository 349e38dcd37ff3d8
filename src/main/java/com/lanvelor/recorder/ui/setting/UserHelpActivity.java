/*
 * Hosts a help page in a WebView, whose address is chosen by a stored test-server flag. The header
 * back button and the system back key share one rule: leave the screen at the base page or when
 * there is no history, otherwise step back in the WebView. The feedback button opens
 * FeedBackActivity only when a login token is stored.
 */
package com.lanvelor.recorder.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleActivity;
import com.lanvelor.recorder.ui.setting.feedback.FeedBackActivity;

import tutu.PrefsHelper;

/**
 * 用户帮助页面
 */
public class UserHelpActivity extends SimpleActivity {

    private static final String TAG = "UserHelpActivity";

    @BindView(R.id.wv_user_view)
    WebView wvUserView;
    @BindView(R.id.btn_help_back)
    ImageView btnHelpBack;
    @BindView(R.id.btn_feedback_right)
    TextView btnFeedback;


    //用户帮助页面 测试/正式 URL
    boolean isInTestMode = PrefsHelper.getBoolean2("KEY_IS_IN_TEST_SERVER",true);
    /**
     * Evaluated once, at construction. With the key absent the flag defaults to true, so the test
     * URL is used.
     */
    String baseUrl = isInTestMode?"http://vod.test.example/h5/help":"http://vod.example/h5/help";

    @Override
    protected int getLayout() {
        return R.layout.activity_userhelp;
    }

    @Override
    protected void initEventAndData(Bundle bundle) {
        initView();
    }

    private void initView(){
        // The client must be attached before loadUrl so that the very first page uses it. The
        // default shouldOverrideUrlLoading keeps navigation inside this WebView.
        wvUserView.setWebViewClient(new MyWebViewClient());
        wvUserView.loadUrl(baseUrl);
    }
    @OnClick(R.id.btn_help_back)
    public void helpBack(){
        // Leaving is allowed when the WebView sits exactly on the base URL or has no history to
        // go back to; any other page goes back in history instead.
        if(baseUrl.equals(wvUserView.getUrl()) || !wvUserView.canGoBack()){
            // Calls the SimpleActivity version, skipping this class's override, which would
            // otherwise repeat the same check.
            super.onBackPressedSupport();
        }else{
            wvUserView.goBack();
        }
    }

    @OnClick(R.id.btn_feedback_right)
    public void feedBack(){
        // An empty or absent token counts as logged out.
        if (TextUtils.isEmpty(PrefsHelper.getString2("token", ""))) {
            Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(this, FeedBackActivity.class);
            startActivity(intent);
        }
    }

    //点击物理返回键上一页
    @Override
    public void onBackPressedSupport() {
        // If the loaded address differs from baseUrl, for example after a redirect, only canGoBack
        // decides whether to leave.
        if(baseUrl.equals(wvUserView.getUrl()) || !wvUserView.canGoBack()){
            super.onBackPressedSupport();
        }else{
            wvUserView.goBack();
        }
    }

    /**
     * Turns on JavaScript at both the start and the finish of every page load; all other callbacks
     * defer to the default behaviour.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //允许使用 JS 代码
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
}
