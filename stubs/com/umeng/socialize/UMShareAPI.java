// Plain stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which is not served: every platform app
// counts as installed, and signing in answers "cancelled" unless a test's own call set an account for the platform
// (setAccount). WeChat answers the app the way the WeChat app does: it opens the app's wxapi.WXEntryActivity with
// errCode 0 and the account, or -2 when cancelled; the other platforms answer the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final UMShareAPI instance = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<>();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /**
     * The account a sign-in with this platform hands over (e.g. access_token, openid); null: the user cancels.
     */
    public static void setAccount(SHARE_MEDIA platform, Map<String, String> data) {
        accounts.put(platform, data);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = accounts.get(platform);
        if (platform == SHARE_MEDIA.WEIXIN) {
            Intent answer = new Intent().setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity");
            answer.putExtra("errCode", data != null ? 0 : -2);
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    answer.putExtra(entry.getKey(), entry.getValue());
                }
            }
            activity.startActivity(answer);
        } else if (data != null) {
            listener.onComplete(platform, ACTION_AUTHORIZE, data);
        } else {
            listener.onCancel(platform, ACTION_AUTHORIZE);
        }
    }

    /**
     * Empty in this stub; in the SDK, this passes the platform's answer on to the pending
     * listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
