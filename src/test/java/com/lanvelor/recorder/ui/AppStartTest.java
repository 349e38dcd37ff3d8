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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherGuideLeadsToHomeWithItsThreeTabs() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity guide = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        ViewPager pages = guide.findViewById(R.id.guide_viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.indicator_container)).getChildCount());
        pages.setCurrentItem(2);
        guide.findViewById(R.id.btnSkipHome).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Robolectric binds services only to what a test names: the notification service answers the bind.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NotifyService.class),
                new ComponentName(app, NotifyService.class), Robolectric.setupService(NotifyService.class).onBind(null));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = home.findViewById(R.id.bottom_bar);
        ViewPager tabPages = home.findViewById(R.id.home_viewpager);
        TextView title = home.findViewById(R.id.tv_home_title);
        assertEquals(3, tabs.getChildCount());
        assertEquals("随手录", title.getText().toString());
        assertTrue(home.findViewById(R.id.btn_record_ctrl).isShown());

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabPages.getCurrentItem());
        assertTrue(home.findViewById(R.id.rl_video_list) != null);

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabPages.getCurrentItem());
        assertEquals("视频广场", title.getText().toString());
        assertTrue(home.findViewById(R.id.state_layout).isShown());
    }
}
