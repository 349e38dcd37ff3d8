/*
 * Covers sign-in through QQ and WeChat, changing the QQ number, logout and the invite share, each
 * against a server started before the test and stopped after it. signInWithQq is shared with
 * FeedbackTest. It sets the QQ account in UMShareAPI, walks from settings to login and back, and
 * leaves the issued token in RequestParams. The token and the accounts are static, so @Before and
 * @After reset them and the tests do not depend on their order.
 */
package com.lanvelor.recorder.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.recorder.AppUnderTest;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.server.StandInServer;
import com.lanvelor.recorder.ui.setting.login.LoginActivity;
import com.lanvelor.recorder.ui.setting.userinfo.UserInfoActivity;
import com.lanvelor.recorder.wxapi.WXEntryActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import tutu.AppConstants;
import tutu.PrefsHelper;
import tutu.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StandInServer server;

    @Before
    public void signedOut() throws Exception {
        server = StandInServer.start();
        // An empty token means signed out, and the settings screen's login button then leads to
        // the login screen.
        RequestParams.setToken("");
    }

    @After
    public void stop() {
        // Clearing both accounts means a login tried without setAccount ends as a cancel, which
        // the WeChat test expects on its first attempt.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
        AppUnderTest.closeScreens();
        RequestParams.setToken("");
        server.stop();
    }

    /**
     * Builds an account map whose access token is derived from the openid: "qq-user" gives
     * "token-of-qq-user".
     */
    private static Map<String, String> account(String openid) {
        Map<String, String> account = new HashMap<>();
        account.put("access_token", "token-of-" + openid);
        account.put("openid", openid);
        return account;
    }

    /** Signs in with QQ from the settings screen and hands the login screen's result back to it. */
    static String signInWithQq(SettingActivity settings) throws Exception {
        // The account is set before the click so that the QQ login returns it.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, account("qq-user"));
        settings.findViewById(R.id.btn_login).performClick();
        // Peeked rather than taken, so the request stays recorded. Its intent is needed later to
        // hand the result back through receiveResult.
        Intent toLogin = shadowOf(settings).peekNextStartedActivityForResult().intent;
        LoginActivity login = AppUnderTest.open(LoginActivity.class);
        login.findViewById(R.id.login_qq).performClick();
        // The login completes asynchronously, so the main looper is idled until the screen
        // finishes.
        AppUnderTest.idleUntil(login::isFinishing);
        // 102 is the result code the settings screen is handed. Any other code fails here, before
        // a result is delivered.
        assertEquals(102, shadowOf(login).getResultCode());
        // Delivering the result lets settings update to the signed-in state, such as the nickname
        // that callers check.
        shadowOf(settings).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The issued token comes back as the "token" extra.
        return shadowOf(login).getResultIntent().getStringExtra("token");
    }

    @Test
    public void qqSignInKeepsTheServersToken() throws Exception {
        SettingActivity settings = AppUnderTest.settings();
        String issued = signInWithQq(settings);

        // The token the login handed back is the one RequestParams now keeps, and it is not empty.
        assertEquals(issued, RequestParams.getToken());
        assertEquals("player1", ((TextView) settings.findViewById(R.id.tv_nickname)).getText().toString());
        assertFalse(RequestParams.getToken().isEmpty());
    }

    @Test
    public void weChatAnswersThroughItsEntryScreen() throws Exception {
        SettingActivity settings = AppUnderTest.settings();
        settings.findViewById(R.id.btn_login).performClick();
        LoginActivity login = AppUnderTest.open(LoginActivity.class);

        // First attempt, with no WeChat account set. The entry screen finishes, a cancel toast
        // shows, and login stays open.
        login.findViewById(R.id.login_wexin).performClick();
        Activity answer = AppUnderTest.open(WXEntryActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer.isFinishing());
        assertEquals("你已取消登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // Second attempt, with an account set. Login finishes with 102, and its "token" extra
        // equals the token now kept.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account("wx-user"));
        login.findViewById(R.id.login_wexin).performClick();
        AppUnderTest.open(WXEntryActivity.class);
        AppUnderTest.idleUntil(login::isFinishing);
        assertEquals(102, shadowOf(login).getResultCode());
        assertEquals(RequestParams.getToken(), shadowOf(login).getResultIntent().getStringExtra("token"));
    }

    @Test
    public void qqNumberChangesOnlyToAValidOneThenLogout() throws Exception {
        SettingActivity settings = AppUnderTest.settings();
        signInWithQq(settings);
        // While signed in, the same login button opens the user info screen.
        settings.findViewById(R.id.btn_login).performClick();
        UserInfoActivity info = AppUnderTest.open(UserInfoActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        info.findViewById(R.id.layout_item_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText qq = info.findViewById(R.id.edit_input_qq);
        // "0123" is refused with a toast before the valid number is tried.
        qq.setText("0123");
        info.findViewById(R.id.tv_user_info_save).performClick();
        assertEquals("请输入合法的QQ号码", ShadowToast.getTextOfLatestToast());

        qq.setText("123456789");
        info.findViewById(R.id.tv_user_info_save).performClick();
        // Saving is asynchronous. The number is awaited in preferences under "userQQ", then the
        // looper runs one more second of delayed work before the shown text is read.
        AppUnderTest.idleUntil(() -> "123456789".equals(PrefsHelper.getString2("userQQ", "")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("123456789", ((TextView) info.findViewById(R.id.tv_user_info_qq)).getText().toString());

        info.findViewById(R.id.btn_logout).performClick();
        // Logout asks for confirmation. Its positive button ends the session, the info screen
        // finishes, and the token becomes empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_positive).performClick();
        AppUnderTest.idleUntil(info::isFinishing);
        assertEquals("", RequestParams.getToken());
    }

    @Test
    public void inviteSharesTheInviteLinkWithTheNickName() throws Exception {
        SettingActivity settings = AppUnderTest.settings();
        signInWithQq(settings);
        settings.findViewById(R.id.btn_invite_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog is the fragment tagged "ShareFragment".
        DialogFragment share = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ShareFragment");
        // the invite form: no browser or copy row
        assertEquals(View.GONE, share.getDialog().findViewById(R.id.layout_bottom).getVisibility());
        share.getDialog().findViewById(R.id.share_weixin).performClick();

        // ShareAction.lastShare holds the last share handed over: the WeChat platform, the app's
        // share URL, and a title that begins with the nickname.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.platform);
        assertEquals(AppConstants.SHARE_URL, ShareAction.lastShare.targetUrl);
        assertTrue(ShareAction.lastShare.title.startsWith("player1"));
    }
}
