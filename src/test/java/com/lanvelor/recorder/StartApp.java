/*
 * Walks the app from its launcher activity through every guide page and then every home tab,
 * printing after each step an indented outline of the shown views that carry an app resource id or
 * non-empty text. The notification service's binder is registered before any screen is built, and
 * the server runs for the whole walk and is stopped at the end.
 */
package com.lanvelor.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.recorder.component.service.NotifyService;
import com.lanvelor.recorder.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app from its launcher under Robolectric, with the stand-in server answering, and prints what each
 * screen shows: the welcome guide, then, after its button, the home screen with each of its three tabs. Not a test:
 * run it with {@code mvn -B -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts before any screen, so requests made while settle runs can already be
        // answered.
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NotifyService.class),
                new ComponentName(app, NotifyService.class), Robolectric.setupService(NotifyService.class).onBind(null));

        // The launcher intent comes from the package manager, so the guide's class is read from it
        // rather than named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity guide = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ViewPager pages = guide.findViewById(R.id.guide_viewpager);
        // The page count comes from the adapter, so every page is printed however many the guide
        // has.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            settle();
            print(guide, "guide page " + (i + 1));
        }
        // After the loop the pager sits on its last page, where the skip button leads home.
        guide.findViewById(R.id.btnSkipHome).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        // The home screen is built from the exact intent the guide started, looked up by its class
        // name.
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ViewGroup tabs = home.findViewById(R.id.bottom_bar);
        // Each child of the bottom bar is taken as one tab and clicked in order.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle();
            print(home, "home tab " + (i + 1));
        }
        server.stop();
    }

    /**
     * Lets page scrolls end and the background work of the screen come back.
     */
    private static void settle() throws InterruptedException {
        // 25 rounds give 25 × 40 ms = 1 s of device time and about 25 × 20 ms = 0.5 s of real time
        // for worker threads.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(20);
        }
    }

    private static void print(Activity activity, String what) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + what + ")");
        print(activity.getWindow().getDecorView(), 1);
    }

    private static void print(View view, int depth) {
        if (!view.isShown()) {
            return;
        }
        // Only app resources get a name: for example 0x7f0a0012 >>> 24 is 0x7f, while framework
        // ids such as 0x0102xxxx and no-id views (-1) yield null.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A view with neither id nor text prints nothing but its children are still walked.
        boolean named = id != null || (text != null && text.length() > 0);
        if (named) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(view.getClass().getSimpleName());
            if (id != null) {
                line.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Pages sit side by side one pager width apart, so on a 1080-wide pager showing
                // item 1 only the child whose left is 1080 is printed.
                View child = group.getChildAt(i);
                // of a pager, only the page in view
                if (!(group instanceof ViewPager)
                        || child.getLeft() == ((ViewPager) group).getCurrentItem() * group.getWidth()) {
                    // Unprinted containers add no indentation, so depth counts printed ancestors
                    // only.
                    print(child, named ? depth + 1 : depth);
                }
            }
        }
    }
}
