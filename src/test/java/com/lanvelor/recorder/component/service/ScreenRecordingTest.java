/*
 * Records the screen end to end on Robolectric, starting the recording from the record tab, the
 * notification and the floating bar, and checks the service's intents, its status answers, the
 * written file and the video list. setUp resets the statics one test leaves behind, binds the
 * notification service and builds the recorder service. The recorder service is never started by
 * the system here: deliverToRecorder drains the queued service intents into its onHandleIntent.
 * queryStatus reads the status through a receiver that stores each answer in a shared field, and
 * tearDown unbinds the screens from the event bus.
 */
package com.lanvelor.recorder.component.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.recorder.R;
import com.lorsalix.apollo.core.contract.ApolloBinder;
import com.lanvelor.recorder.ui.home.HomeActivity;
import com.lanvelor.recorder.ui.setting.HideActivity;
import com.lanvelor.recorder.widget.floatingbar.FloatingBarManager;
import com.lanvelor.recorder.widget.floatingbar.FloatingBarWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A recording from the record tab, the notification and the floating bar, on Robolectric's device: the capture
 * grant is a projection token, the microphone is {@link DeviceMicrophone}, codecs and muxer are Robolectric's.
 * HomeActivity is instrumented so that its clock (a recording lasts at least 5 s) is the device's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lanvelor.recorder.ui.home", shadows = DeviceMicrophone.class)
public class ScreenRecordingTest {

    /**
     * The action the notification buttons broadcast; pressNotificationButton finds their
     * PendingIntents with it, and with FLAG_NO_CREATE the lookup returns null when no broadcast
     * matches.
     */
    private static final String ACTION_NOTIFY = "com.notifications.intent.action.ssyyrecorder";
    /**
     * RecordNotification's buttons.
     */
    private static final int START = 1, OPEN = 2, STOP = 3, PAUSE = 4, RESUME = 5;

    /**
     * The application object each test's Robolectric process uses; every other field is set up
     * against it.
     */
    private Application app;
    /**
     * Built directly, so it only sees the intents deliverToRecorder or queryStatus hand it.
     */
    private ScreenRecorderService recorder;
    /**
     * Overwritten by every status broadcast; queryStatus clears it first, so null means no answer
     * came.
     */
    private Intent status;

    /**
     * Set by startApp; still null in tearDown when a test failed before the home screen was built.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // Each test is a new process; the JVM keeps the statics of the last one: no floating bar, no recording,
        // none of its times.
        ReflectionHelpers.setStaticField(FloatingBarManager.class, "window", null);
        // Resets happen before any screen exists, so the app starts as if no bar, recording or
        // earlier times were there.
        ReflectionHelpers.setStaticField(ScreenRecorderService.class, "recorder", null);
        ReflectionHelpers.setStaticField(RecordNotification.class, "lastStopTime", 0L);
        for (String time : new String[]{"lastStartTime", "lastCaptureRequestTime", "lastRecordActionTime"}) {
            ReflectionHelpers.setStaticField(HomeActivity.class, time, 0L);
        }
        // The busy test sets this static to true, so it is cleared here for the tests that follow.
        DeviceMicrophone.busy = false;
        // The device's clock shows today's date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Permissions and overlay rights are granted before startApp builds any screen.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // The system binds HomeActivity to the notification service.
        NotifyService notifyService = Robolectric.buildService(NotifyService.class).create().get();
        // Any bind to this component gets the binder of a service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotifyService.class),
                notifyService.onBind(new Intent(app, NotifyService.class)));
        recorder = Robolectric.buildService(ScreenRecorderService.class).create().get();
        // Registered on the application, so status answers reach it while the main looper is
        // idled.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status = intent;
            }
        }, new IntentFilter(ScreenRecorderService.ACTION_QUERY_STATUS_RESULT));
    }

    /**
     * The process ends, but the JVM's event bus goes on: the test's screens stop receiving its events.
     */
    @After
    public void tearDown() {
        // Fragments are collected recursively, children included, so every bound receiver is
        // unbound.
        if (home != null) {
            unbindEvents(home);
            for (Fragment fragment : fragments(home.getSupportFragmentManager())) {
                unbindEvents(fragment);
            }
        }
    }

    @Test
    public void recordTabRecordsWithTheChosenQualityAndTheFileReachesTheVideoList() throws Exception {
        // FHD is expected to give 25 fps and 3 × 1024 × 1024 = 3,145,728 bps, the same figure the
        // encoder's log must show.
        startApp();
        ViewGroup tabs = home.findViewById(R.id.bottom_bar);
        home.findViewById(R.id.btn_fhd).performClick();
        idle();
        home.findViewById(R.id.btn_record_ctrl).performClick();
        grantCapture(home);

        // Returns the last recorder intent, which here is the start.
        Intent start = deliverToRecorder();
        assertEquals(ScreenRecorderService.ACTION_START, start.getAction());
        assertEquals(25, start.getIntExtra("fps", 0));
        assertEquals(3 * 1024 * 1024, start.getIntExtra("bitRate", 0));
        // Metadata is registered before the video list can read the file.
        File video = recordedFile(start);
        // The encoder logs from its own thread, so the log is polled in real time.
        awaitLog("MediaScreenEncoder", "capturing 720x1280 25fps 3145728bps");
        awaitLog("MediaMuxerWrapper", "audio/mp4a-latm");
        assertNotNull(virtualDisplay());
        assertTrue(queryStatus().getBooleanExtra(ScreenRecorderService.EXTRA_QUERY_RESULT_RECORDING, false));
        assertEquals("录制中", ((TextView) home.findViewById(R.id.tv_record)).getText().toString());

        // Pausing goes through the notification, resuming through the bar: the bar's pause button
        // sends ACTION_RESUME while paused.
        pressNotificationButton(PAUSE);
        assertEquals(ScreenRecorderService.ACTION_PAUSE, deliverToRecorder().getAction());
        assertTrue(queryStatus().getBooleanExtra(ScreenRecorderService.EXTRA_QUERY_RESULT_PAUSING, false));

        floatingBar().findViewById(R.id.img_float_bar_pause).performClick();
        idle();
        assertEquals(ScreenRecorderService.ACTION_RESUME, deliverToRecorder().getAction());
        assertFalse(queryStatus().getBooleanExtra(ScreenRecorderService.EXTRA_QUERY_RESULT_PAUSING, true));

        // Real time passes so the encoder and DeviceMicrophone threads, which sleep in real time,
        // can produce data.
        Thread.sleep(500);
        // A recording lasts at least 5 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        // The same button that started the recording now stops it.
        home.findViewById(R.id.btn_record_ctrl).performClick();
        idle();
        assertEquals(ScreenRecorderService.ACTION_STOP, deliverToRecorder().getAction());
        assertFalse(queryStatus().getBooleanExtra(ScreenRecorderService.EXTRA_QUERY_RESULT_RECORDING, true));
        assertTrue(video.length() > 0);
        assertEquals("点击开始录制", ((TextView) home.findViewById(R.id.tv_record)).getText().toString());

        // The video tab is opened for the first time after the recording.
        Thread.sleep(500);
        // Tab 1 is the video list; it is opened only after the first file exists.
        tabs.getChildAt(1).performClick();
        RecyclerView list = home.findViewById(R.id.rl_video_list);
        awaitListed(list, 1);
        // Without measure and layout the RecyclerView has no child views to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The item's name is the file name without ".mp4", for example "a.mp4" shows as "a".
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_video_name)).getText().toString()
                .contains(video.getName().replace(".mp4", "")));

        // A second recording joins it.
        tabs.getChildAt(0).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Cleared so the muxer log awaited next belongs to the second recording, not the first.
        ShadowLog.clear();
        home.findViewById(R.id.btn_record_ctrl).performClick();
        grantCapture(home);
        File second = recordedFile(deliverToRecorder());
        awaitLog("MediaMuxerWrapper", "audio/mp4a-latm");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        home.findViewById(R.id.btn_record_ctrl).performClick();
        idle();
        assertEquals(ScreenRecorderService.ACTION_STOP, deliverToRecorder().getAction());
        tabs.getChildAt(1).performClick();
        // Exactly two items: the new file is added, not a replacement.
        awaitListed(list, 2);
        assertTrue(second.length() > 0 && !second.equals(video));
    }

    @Test
    public void notificationAndFloatingBarDriveTheSameRecording() throws Exception {
        // SD is expected to give 15 fps and 1024 × 1024 = 1,048,576 bps.
        startApp();
        home.findViewById(R.id.btn_sd).performClick();
        idle();

        // The first posted notification is the recording one; its body opens the home screen.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Starting from the notification goes through HideActivity, which then asks for the
        // capture grant itself.
        pressNotificationButton(START);
        Intent hide = shadowOf(app).getNextStartedActivity();
        assertEquals(HideActivity.class.getName(), hide.getComponent().getClassName());
        grantCapture(Robolectric.buildActivity(HideActivity.class, hide).setup().get());
        Intent start = deliverToRecorder();
        assertEquals(15, start.getIntExtra("fps", 0));
        assertEquals(1024 * 1024, start.getIntExtra("bitRate", 0));
        awaitLog("MediaScreenEncoder", "15fps 1048576bps");
        pressNotificationButton(OPEN);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The bar view is kept, so its buttons are checked after the recording stops.
        View bar = floatingBar();
        bar.findViewById(R.id.img_float_bar_pause).performClick();
        idle();
        assertEquals(ScreenRecorderService.ACTION_PAUSE, deliverToRecorder().getAction());
        pressNotificationButton(RESUME);
        assertEquals(ScreenRecorderService.ACTION_RESUME, deliverToRecorder().getAction());

        // Six device seconds pass so the stop is over the 5 s minimum.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        pressNotificationButton(STOP);
        assertEquals(ScreenRecorderService.ACTION_STOP, deliverToRecorder().getAction());
        assertTrue(new File(start.getStringExtra("svFile")).length() > 0);
        // After the stop the bar shows its start button again.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.img_float_bar_start_record).getVisibility());

        // A start from the bar also goes through HideActivity.
        bar.findViewById(R.id.img_float_bar_start_record).performClick();
        idle();
        assertEquals(HideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBusyMicrophoneEndsTheRecordingWithItsMessage() throws Exception {
        // The microphone's start then returns ERROR instead of SUCCESS.
        DeviceMicrophone.busy = true;
        startApp();
        home.findViewById(R.id.btn_record_ctrl).performClick();
        grantCapture(home);
        assertEquals(ScreenRecorderService.ACTION_START, deliverToRecorder().getAction());

        assertEquals("请手动打开录音权限或录音机被占用！", ShadowToast.getTextOfLatestToast());
        assertEquals("点击开始录制", ((TextView) home.findViewById(R.id.tv_record)).getText().toString());
        // The failed start already reports nothing recording, before the home screen's stop arrives.
        assertFalse(queryStatus().getBooleanExtra(ScreenRecorderService.EXTRA_QUERY_RESULT_RECORDING, true));
        // The home screen then sends its own stop, which leaves the status unchanged.
        assertEquals(ScreenRecorderService.ACTION_STOP, deliverToRecorder().getAction());
        assertFalse(queryStatus().getBooleanExtra(ScreenRecorderService.EXTRA_QUERY_RESULT_RECORDING, true));
        // No file was written, so none is announced to the video list.
        assertEquals("请手动打开录音权限或录音机被占用！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * From the launcher: the guide's last page leads to the home screen on its record tab.
     */
    private void startApp() throws Exception {
        // The guide class comes from the launcher intent; setUp has already bound the notification
        // service.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity guide = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        // Item 2 is the guide's third page, where the skip button leads home.
        guide.findViewById(R.id.btnSkipHome).performClick();
        // The home screen is built from the intent the guide started.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        idle();
    }

    /**
     * The user allows the capture in the system's dialog: its result carries the projection token.
     */
    private void grantCapture(Activity activity) {
        // Idling first lets the screen queue its capture request before it is read.
        idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The attached null proxy answers the IMediaProjection interface locally, so the grant
        // carries a usable token with no system service behind it.
        Binder token = new Binder();
        token.attachInterface(ReflectionHelpers.createNullProxy(IMediaProjection.class),
                "android.media.projection.IMediaProjection");
        Intent grant = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        // The result goes to the same request the screen started, as the system's dialog would
        // return it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, grant);
        // 200 ms of device time lets what the grant posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * The system runs the intents sent to the recorder service; returns the last one.
     */
    private Intent deliverToRecorder() {
        // Every queued service intent is drained, and only those for the recorder are run; null
        // comes back when none was queued.
        Intent last = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ScreenRecorderService.class.getName().equals(intent.getComponent().getClassName())) {
                recorder.onHandleIntent(intent);
                last = intent;
            }
        }
        // Idling afterwards delivers what the service broadcast while it handled them.
        idle();
        return last;
    }

    /**
     * The file a recording's start names, with what the device's retriever and extractor will read from its header.
     */
    private static File recordedFile(Intent start) {
        // Entries are keyed by the file's absolute path, the path readers of the file will pass.
        File video = new File(start.getStringExtra("svFile"));
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // A duration of 6000 ms and a 720x1280 size, matching the encoder's logged capture size.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // One video/avc track with no sample data, enough for a header read.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[0]);
        return video;
    }

    /**
     * The list's scan runs on a worker; an added file shows 200 ms after it is read.
     */
    private static void awaitListed(RecyclerView list, int count) throws InterruptedException {
        // Up to 100 rounds of 50 ms real and 50 ms device time, about 5 s each, far past the 200
        // ms delay.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull("nothing listed", list.getAdapter());
        // The count must match exactly, so an extra or duplicate item fails too.
        assertEquals(count, list.getAdapter().getItemCount());
    }

    private Intent queryStatus() {
        status = null;
        // The query runs synchronously; idling delivers the answer to the receiver from setUp.
        recorder.onHandleIntent(new Intent(ScreenRecorderService.ACTION_QUERY_STATUS));
        idle();
        return status;
    }

    /**
     * A tap on a notification button sends the broadcast its PendingIntent holds. A device keeps a copy of the
     * Intent a PendingIntent was made with; Robolectric keeps the Intent itself, which RecordNotification goes on to
     * fill for its next button, so the button's id (its request code) is put back.
     */
    private void pressNotificationButton(int button) {
        // The request code is the button id, so each button's existing PendingIntent is found;
        // FLAG_NO_CREATE creates none.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, button,
                new Intent(ACTION_NOTIFY).setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
        // A copy is sent, so adding the button id does not touch the saved Intent.
        app.sendBroadcast(new Intent(shadowOf(pendingIntent).getSavedIntent()).putExtra("ButtonId", button));
        idle();
    }

    private FloatingBarWindow floatingBar() {
        // The floating bar is a window added through the window manager, so it is searched among
        // those views.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view instanceof FloatingBarWindow) {
                return (FloatingBarWindow) view;
            }
        }
        // No bar means the overlay was never shown.
        throw new AssertionError("no floating bar");
    }

    private Display virtualDisplay() {
        // Returns null when the encoder has made no display, which the caller's assertNotNull
        // reports.
        for (Display display : app.getSystemService(DisplayManager.class).getDisplays()) {
            if ("MediaScreenEncoder".equals(display.getName())) {
                return display;
            }
        }
        return null;
    }

    /**
     * Up to 100 × 20 ms, about 2 s of real time, with no looper idling, since the logs come from
     * worker threads.
     */
    private void awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + tag + " log " + text);
    }

    private static List<Fragment> fragments(FragmentManager manager) {
        List<Fragment> fragments = new ArrayList<>();
        // Depth first: each fragment comes before its own children.
        for (Fragment fragment : manager.getFragments()) {
            fragments.add(fragment);
            fragments.addAll(fragments(fragment.getChildFragmentManager()));
        }
        return fragments;
    }

    private static void unbindEvents(Object receiver) {
        // Null for a receiver that never bound, which is skipped.
        ApolloBinder binder = ReflectionHelpers.getField(receiver, "mApolloBinder");
        if (binder != null) {
            binder.unbind();
        }
    }

    private static void idle() {
        // Runs only tasks already due; the device clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
