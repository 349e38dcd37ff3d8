/*
 * Robolectric tests of guest play: a guest login that is expected to end in an ordinary login
 * success, and a payment by a guest who has not bound an account, which must show a bind prompt
 * instead of reaching the pay listener. The setup opens the home screen and installs an account
 * listener that records each event as a word in one list.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.lanvelor.fnsdk.core.entity.OrderInfo;
import com.lanvelor.fnsdk.core.entity.StringTriple;
import com.lanvelor.recorder.AppUnderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import tutu.AccountListener;
import tutu.MessageListener;

@RunWith(RobolectricTestRunner.class)
public class GuestTest {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void initSdk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = AppUnderTest.home();
        FnSdk.getInstance().setUserListener(new AccountListener() {
            public void onCancel() { heard.add("cancel"); }
            public void onLoginSuccess(StringTriple user) { heard.add("login"); }
            public void onLoginFailed(String error) { heard.add("login failed"); }
            public void onLogout() { heard.add("logout"); }
            public void onSwitchSuccess(StringTriple user) { heard.add("switch"); }
            public void onSwitchFailed(String error) { heard.add("switch failed"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guestLoginFallsBackToThePlatformLoginWhenItsServerIsBlank() throws Exception {
        GuestManager.getInstance().guestLogin(activity);
        // Polls up to 500 times at 20 ms, idling the main looper each time, until the first
        // account event arrives; exactly one login is expected.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[login]", heard.toString());
    }

    @Test
    public void aGuestWhoHasNotBoundAnAccountIsAskedToBindInsteadOfPaying() {
        LoginManager.TempUser guest = new LoginManager.TempUser();
        guest.tempUid = "t1";
        // Setting tempUser directly puts a session with temp uid t1 in place, with no login
        // needed.
        LoginManager.getInstance().tempUser = guest;
        OrderInfo order = new OrderInfo();
        order.uid = "1001";
        FnSdk.getInstance().pay(activity, order, new MessageListener() {
            public void onCancel() { heard.add("pay cancel"); }
            public void onError(String s) { heard.add("pay error"); }
            public void onDone() { heard.add("pay done"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The latest alert dialog must carry the guest recharge tip while the pay listener stays
        // silent, so the refusal is a prompt and not a cancel or error callback.
        assertEquals(GuestTips.guestRechargeTip, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("[]", heard.toString());
    }
}
