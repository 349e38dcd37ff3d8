/*
 * Checks that a view link and a tapped push message each end in the screen their route names. A
 * link is resolved through the package manager to the activity that filters it, that activity is
 * built with the link, and the test reads the next activity started. A launch with no link must
 * start nothing and finish.
 */
package com.lanvelor.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanvelor.recorder.ui.home.HomeActivity;
import com.lanvelor.recorder.ui.setting.SettingActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /** The screen the route starts (ARouter may start it from its worker thread through the main looper). */
    private static String routed() throws InterruptedException {
        // Runs at most 500 rounds of idling plus a 20 ms sleep, about 10 s in all. If nothing was
        // started by then, getNextStartedActivity returns null and the test fails on getComponent.
        for (int i = 0; i < 500 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // getNextStartedActivity removes the intent it returns, so a later call to routed sees
        // only what was started after this one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aLinkOpensItsRoute() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("recorder://app/act/setting"));
        // The entry activity is found by resolving the link, so the test follows the manifest's
        // intent filter instead of naming a class.
        String entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
        Activity filter = Robolectric.buildActivity(Class.forName(entry).asSubclass(Activity.class), link).setup().get();

        assertEquals(SettingActivity.class.getName(), routed());
        assertTrue(filter.isFinishing());
    }

    @Test
    public void aLaunchWithoutLinkJustCloses() {
        // Built with no intent data, so there is no route to open.
        Activity filter = Robolectric.buildActivity(SchemeFilterActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(filter.isFinishing());
    }

    @Test
    public void aTappedPushOpensItsRouteOrElseHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        msg.custom = "recorder://app/act/setting";
        PushAgent.getInstance(app).clickNotification(app, msg);
        assertEquals(SettingActivity.class.getName(), routed());

        // Second tap. This route is expected to end at home, and routed reads the intent started
        // after the first one, which the previous call already took.
        msg.custom = "recorder://app/act/record/check";
        PushAgent.getInstance(app).clickNotification(app, msg);
        assertEquals(HomeActivity.class.getName(), routed());
    }
}
