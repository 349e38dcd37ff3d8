/*
 * Shows a help page in a WebView and gives the back button and the system back key the same rule.
 * They step back through the page history unless the page is exactly homeUrl or there is no
 * history, in which case the screen closes. Feedback opens only when a non-empty token is stored
 * in SharedPrefs.
 */
package com.lanvelor.recorder.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.BaseActivity;

import tutu.SharedPrefs;

public class UserHelpActivity extends BaseActivity {

	private static final String TAG = "UserHelpActivity";
	@Bind(R.id.wv_user_view) WebView wvUserView;
	@Bind(R.id.btn_help_back) ImageView btnHelpBack;
	@Bind(R.id.btn_feedback_right) TextView btnFeedback;

	/**
	 * Compared with exact string equality in the back handlers. A home page URL that differs only
	 * by a trailing slash or a query counts as another page.
	 */
	String homeUrl = "http://vod.example/h5/help";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userhelp);
		ButterKnife.bind(this);

		loadHelpPage();
	}

	private void loadHelpPage() {
		// The client is set before loadUrl so that the first page's callbacks go through it.
		wvUserView.setWebViewClient(new HelpWebViewClient());
		wvUserView.loadUrl(homeUrl);
	}

	@OnClick(R.id.btn_help_back)
	public void helpBack() {
		// Leaves from the exact home URL or when there is no history; any other page steps back
		// through the WebView history.
		if(homeUrl.equals(wvUserView.getUrl()) || !wvUserView.canGoBack()) {
			super.onBackPressed();
		} else {
			wvUserView.goBack();
		}
	}
	@OnClick(R.id.btn_feedback_right)
	public void feedBack() {
		// Both a missing token and an empty one count as logged out: a toast is shown and
		// FeedBackActivity does not open.
		if(TextUtils.isEmpty(SharedPrefs.getString("token", ""))) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			startActivity(new Intent(UserHelpActivity.this, FeedBackActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the back button: leave from the home page or when there is no history.
		if(homeUrl.equals(wvUserView.getUrl()) || !wvUserView.canGoBack()) {
			super.onBackPressed();
		} else {
			wvUserView.goBack();
		}
	}
	/**
	 * Turns on JavaScript in the view's settings when each page starts and when it finishes
	 * loading. Every other callback only defers to the WebViewClient defaults.
	 */
	class HelpWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
