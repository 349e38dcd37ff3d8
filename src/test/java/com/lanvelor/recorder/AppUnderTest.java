package com.lanvelor.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lanvelor.recorder.component.service.NotifyService;
import com.lanvelor.recorder.ui.home.HomeActivity;
import com.lanvelor.recorder.ui.setting.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

/**
 * Drives the app the way a user reaches its screens: the launcher, the home screen, then what its buttons start.
 */
public final class AppUnderTest {

    /**
     * Controllers are kept in opening order, so closeScreens can tear them down last-opened first.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private AppUnderTest() {
    }

    /** Closes the screens a test opened, so none hears the next test's events (home ends the process on close). */
    public static void closeScreens() {
        // Reverse order: a screen opened from another is closed before the one that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** Lets the main thread run until done holds (the server and the app's own threads answer meanwhile). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms (about 10 s); done is checked before each round.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last drain runs what the final worker posted, even when done held from the start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the app starts next (routes start it from a worker thread), which must be of this class. */
    public static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        // peek leaves the intent in place; nextStarted below takes it.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        // Fails when the app started any other screen first.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, so it is visible like one the
        // user sees.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** From the launcher: the guide's last page leads to the home screen. */
    public static HomeActivity home() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Bound before home is built, since home binds during its setup.
        bindNotifyService();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity guide = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        // a frame passes: the pager lays out its last page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        guide.findViewById(R.id.btnSkipHome).performClick();
        // Home is built from the intent the guide started, so it gets whatever extras the guide
        // put in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(guide).getNextStartedActivity())
                .setup().get();
        // Drains what home posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Robolectric binds services only to what a test names: the notification service answers home's bind. */
    public static void bindNotifyService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NotifyService.class),
                new ComponentName(app, NotifyService.class), Robolectric.setupService(NotifyService.class).onBind(null));
    }

    /** The settings screen, opened with the home screen's settings icon. */
    public static SettingActivity settings() throws Exception {
        home().findViewById(R.id.iv_setting).performClick();
        return open(SettingActivity.class);
    }
}
