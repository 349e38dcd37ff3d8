/*
 * Drives the app from its launcher intent through the guide pager to the home screen and its three
 * tabs, and opens home through Router with a tab index. Robolectric only records started
 * activities, so each test builds the next activity itself from the recorded intent. Work that
 * ends on other threads reaches the views through the main looper, so waitFor alternates idling
 * that looper with short sleeps until a condition holds. The @Before step registers
 * NotifyService's binder, so a bind to that service during the test gets an answer.
 */
package com.lanvelor.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.component.service.NotifyService;
import com.lanvelor.recorder.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import tutu.Router;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void bindNotifyService() {
        // Robolectric binds services only to what a test names: the notification service answers the bind.
        app = RuntimeEnvironment.getApplication();
        // The binder comes from a NotifyService that Robolectric creates, with onBind called on a
        // null intent. Any bind intent that names NotifyService is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NotifyService.class),
                new ComponentName(app, NotifyService.class), Robolectric.setupService(NotifyService.class).onBind(null));
    }

    @Test
    public void launcherGuideLeadsToHomeWithItsThreeTabs() throws Exception {
        // The launch intent resolves the manifest's launcher activity, so the test reads that
        // class from the intent instead of naming the guide screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity guide = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        ViewPager pages = guide.findViewById(R.id.guide_viewpager);
        // The guide shows three pages and one indicator child per page.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.indicator_container)).getChildCount());
        // Moves to the last of the three pages, index 2, before pressing skip.
        pages.setCurrentItem(2);
        guide.findViewById(R.id.btnSkipHome).performClick();

        // getNextStartedActivity takes the intent the guide started, and the guide must be
        // finishing afterwards.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Home is built from the recorded intent, so its extras reach the activity as in a real
        // start. Idling the main looper then runs what setup posted.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = home.findViewById(R.id.bottom_bar);
        ViewPager tabPages = home.findViewById(R.id.home_viewpager);
        final TextView title = home.findViewById(R.id.tv_home_title);
        // Home first shows three tab buttons, the app's title text and a visible record button.
        assertEquals(3, tabs.getChildCount());
        assertEquals("随手录", title.getText().toString());
        assertTrue(home.findViewById(R.id.btn_record_ctrl).isShown());

        // Tab 1 moves the pager to page 1. The title then becomes the video count, zero here
        // because this test places no files.
        tabs.getChildAt(1).performClick();
        assertEquals(1, tabPages.getCurrentItem());
        // the list reports its count through Apollo once its scan is done
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "视频(0)".equals(title.getText().toString());
            }
        });
        assertTrue(home.findViewById(R.id.path_indicator).isShown());

        // Tab 2 moves the pager to page 2, whose title and state layout show after one looper
        // idle.
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabPages.getCurrentItem());
        assertEquals("视频广场", title.getText().toString());
        assertTrue(home.findViewById(R.id.state_layout).isShown());
    }

    @Test
    public void homeRouteShowsTheTabItNames() {
        // Asks for home on tab type 2. Nothing is built by the call itself, so the started intent
        // is awaited here and built by hand.
        Router.openHomeWithType(2);
        // ARouter runs its interceptors on a worker thread, then starts the activity on the main looper
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), routed.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, routed).setup().get();
        final ViewPager tabPages = home.findViewById(R.id.home_viewpager);
        // the tab comes as a sticky event that the home fragment receives once it is bound
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return tabPages.getCurrentItem() == 2;
            }
        });
        assertEquals("视频广场", ((TextView) home.findViewById(R.id.tv_home_title)).getText().toString());
    }

    /**
     * Apollo receivers subscribe on the io scheduler and run on the main looper.
     */
    private static void waitFor(BooleanSupplier condition) {
        // The deadline is 10000 ms of wall time. Each round runs pending main-looper tasks and
        // then sleeps 20 ms so that worker threads can post more. An unmet condition past the
        // deadline fails with "timed out", and an interrupt becomes an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
