/*
 * AsyncTask that sends a GET request to the configured login URL in the background with the user's
 * name, uid and ext. These come from the StringTriple fields second, first and third. On the UI
 * thread it then passes the raw response text to the callback as "oauthStr".
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.OrderedParams;
import com.lanvelor.fnsdk.core.entity.StringTriple;

import tutu.LanguageConfig;

class OauthFetchTask extends AsyncTask<String, Void, String> {
  final LoginManager owner;
  private final Context context;
  private final SdkCallback callback;
  private final StringTriple userInfo;

  OauthFetchTask(LoginManager tempLoginManager, StringTriple userInfo, Context context, SdkCallback sdkCallback) {
    this.owner = tempLoginManager;
    this.userInfo = userInfo;
    this.context = context;
    this.callback = sdkCallback;
  }

  protected String fetchOauth(String... args) {
    String url = LanguageConfig.loginUrl;
    String ret = "";
    try {
      OrderedParams paramPairs = new OrderedParams();
      paramPairs.put("name", this.userInfo.second);
      paramPairs.put("uid", this.userInfo.first);
      paramPairs.put("ext", this.userInfo.third);
      // Any exception is printed and swallowed, so a failed request produces an empty string
      // instead of an error.
      ret = AppUtils.httpRequest(this.context, url, "GET", paramPairs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  @Override
  protected String doInBackground(String... args) {
    return fetchOauth(args);
  }

  protected void deliverResult(String s) {
    SdkLog.logDebug("oauth ret：" + s);
    SsjjFNParams params = new SsjjFNParams();
    params.add("oauthStr", s);
    // The code sent is always 0. The receiver has to judge success from the parsed oauthStr, as
    // OauthLoginCallback does.
    this.callback.onCallback(0, "", params);
  }

  @Override
  protected void onPostExecute(String ret) {
    deliverResult(ret);
  }
}
