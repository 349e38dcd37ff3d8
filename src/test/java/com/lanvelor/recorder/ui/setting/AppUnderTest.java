package com.lanvelor.recorder.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.component.service.NotifyService;
import com.lanvelor.recorder.ui.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

/**
 * Drives the app the way a user reaches its screens: the home screen, then what its buttons start.
 */
final class AppUnderTest {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private AppUnderTest() {
    }

    /** Closes the screens a test opened, so none hears the next test's events (home ends the process on close). */
    static void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** Lets the main thread run until done holds (the server and the app's own threads answer meanwhile). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the app starts next (routes start it from a worker thread), which must be of this class. */
    static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static HomeActivity home() {
        // Robolectric binds services only to what a test names: the notification service answers the bind.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NotifyService.class),
                new ComponentName(app, NotifyService.class), Robolectric.setupService(NotifyService.class).onBind(null));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The settings screen, opened with the home screen's settings icon. */
    static SettingActivity settings() throws InterruptedException {
        home().findViewById(R.id.iv_setting).performClick();
        return open(SettingActivity.class);
    }
}
