/*
 * Robolectric tests that drive the video upload screens against the server that StandInServer
 * starts. @Before puts the device on connected Wi-Fi, and @After drains the main looper, destroys
 * any service that was built, clears the QQ account and stops the server. Screens are built from
 * the intents that the previous screen recorded, and their results are handed back with
 * receiveResult. runService starts UploadService from the intent a screen asked for, because
 * Robolectric does not. waitFor polls a condition while idling the main looper, since uploads
 * finish off the main thread. Results are checked through the result code, the bytes fetched back
 * from the returned URL, and the server's video list.
 */
package com.lanvelor.recorder.ui.video.videoupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvelor.recorder.AppUnderTest;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.FileMd5Hasher;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.UploadService;
import com.lanvelor.recorder.server.StandInServer;
import com.lanvelor.recorder.ui.SchemeFilterActivity;
import com.lanvelor.recorder.ui.home.HomeActivity;
import com.lanvelor.recorder.ui.setting.login.LoginActivity;
import com.lanvelor.recorder.ui.video.videoupload.special.SpecialUploadActivity;
import com.lanvelor.recorder.ui.video.videoupload.upload.UploadActivity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import tutu.ApiClient;
import tutu.RequestParams;

/**
 * Uploads from the app's start against the stand-in server: the test plays the host, starting the
 * upload service the screens ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private StandInServer server;
    /**
     * Built by the first runService call in a test and reused by later calls, so a retry reaches
     * the same service instance. It is destroyed in stop().
     */
    private ServiceController<UploadService> service;

    @Before
    public void startServerOnWifi() throws Exception {
        server = StandInServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is the default. The mobile-data test replaces this before opening any screen.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stop() {
        // lets the click debounce, which is shared by all screens, end before the next test
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null) {
            service.destroy();
        }
        // Clears the QQ account that the special-upload test sets, so later tests do not start
        // with it.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        server.stop();
    }

    @Test
    public void loggedInUserUploadsVideoWithTitleGameTagQqAndCover() throws Exception {
        logIn();
        // 2 × 2 × 1024 × 1024 + 1000 = 4,195,304 bytes of seeded random data.
        File video = video("first-lap.mp4", 2 * 2 * 1024 * 1024 + 1000);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        UploadActivity upload = openUpload(video);

        ((EditText) upload.findViewById(R.id.edit_video_title)).setText("My best lap");
        choose(upload, R.id.rl_choose_category, "Speed Racer");
        choose(upload, R.id.rl_choose_tip, "Tips");
        ((EditText) upload.findViewById(R.id.edit_input_qq_for_upload)).setText("12345678");
        click(upload, R.id.btn_upload_video);
        runService(upload);
        waitFor(upload::isFinishing);

        Intent result = shadowOf(upload).getResultIntent();
        assertEquals(UploadActivity.RESULT_UPLOAD_SUCCESS, shadowOf(upload).getResultCode());
        // The returned URL must serve back exactly the file's bytes.
        assertArrayEquals(Files.readAllBytes(video.toPath()), get(result.getStringExtra("url")));
        // Relies on the server listing the game picked as Speed Racer under id 101 and the Tips
        // tag as 12.
        JsonObject held = uploaded("101", "My best lap");
        assertEquals("12", held.get("tag_id").getAsString());
        assertEquals("12345678", held.get("qq").getAsString());
        assertTrue(held.get("video_image_url").getAsString().startsWith(server.baseUrl() + "images/"));
    }

    @Test
    public void onMobileDataAConfirmedUploadStillSendsItsCover() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        logIn();
        File video = video("mobile-lap.mp4", 1000);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        UploadActivity upload = openUpload(video);

        ((EditText) upload.findViewById(R.id.edit_video_title)).setText("On the bus");
        choose(upload, R.id.rl_choose_category, "Speed Racer");
        choose(upload, R.id.rl_choose_tip, "Tips");
        click(upload, R.id.btn_upload_video);
        // On mobile data the upload click first shows a confirmation. Its positive button must be
        // pressed before the service is asked to start.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_positive).performClick();
        runService(upload);
        waitFor(upload::isFinishing);

        assertTrue(uploaded("101", "On the bus").get("video_image_url").getAsString().startsWith(server.baseUrl() + "images/"));
    }

    @Test
    public void uploadCutOffMidwayResumesAndCompletes() throws Exception {
        logIn();
        // 3 × 2 × 1024 × 1024 + 7 = 6,291,463 bytes, which the comment below counts as four
        // chunks.
        File video = video("long-race.mp4", 3 * 2 * 1024 * 1024 + 7);
        UploadActivity upload = openUpload(video);
        ((EditText) upload.findViewById(R.id.edit_video_title)).setText("Long race");
        choose(upload, R.id.rl_choose_category, "Speed Racer");
        choose(upload, R.id.rl_choose_tip, "Racing");

        // The server breaks the connection after two chunks, so the first attempt must end with
        // the failure toast and leave the button clickable for a retry.
        server.cutAfterChunks(2);
        click(upload, R.id.btn_upload_video);
        runService(upload);
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(upload.findViewById(R.id.btn_upload_video).isClickable());

        // the line holds for the two chunks still missing only: sending all four again would fail
        server.cutAfterChunks(2);
        click(upload, R.id.btn_upload_video);
        runService(upload);
        waitFor(upload::isFinishing);
        assertEquals(UploadActivity.RESULT_UPLOAD_SUCCESS, shadowOf(upload).getResultCode());
        // The resumed upload must produce the whole file, not just the chunks sent in the second
        // attempt.
        assertArrayEquals(Files.readAllBytes(video.toPath()), get(shadowOf(upload).getResultIntent().getStringExtra("url")));
    }

    @Test
    public void uploadWithoutTitleOrTokenIsRefused() throws Exception {
        // No logIn() here, so the upload is expected to be refused for lack of a token.
        UploadActivity upload = openUpload(video("clip.mp4", 1000));
        choose(upload, R.id.rl_choose_category, "Block Puzzle");
        choose(upload, R.id.rl_choose_tip, "Puzzle");

        click(upload, R.id.btn_upload_video);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // A missing title stops the upload before any service start is recorded.
        assertNull(startedService(upload));

        ((EditText) upload.findViewById(R.id.edit_video_title)).setText("No token");
        click(upload, R.id.btn_upload_video);
        runService(upload);
        waitFor(() -> "please log in".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(upload.findViewById(R.id.btn_upload_video).isClickable());
        // videos() keeps only uploaded entries, with ids of 1000 or more, so zero means nothing
        // reached the server for game 102.
        assertEquals(0, videos("102").size());
    }

    @Test
    public void specialUploadLinkAsksToSignInThenSendsTheChosenFile() throws Exception {
        // An empty token makes the app treat the user as signed out, which leads to the sign-in
        // prompt.
        RequestParams.setToken("");
        File file = video("event.mp4", 2 * 1024 * 1024 + 3);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("recorder://app/act/home?from=whds"));
        AppUnderTest.bindNotifyService();
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();
        // SchemeFilterActivity handles the deep link by starting the next screen. The test waits
        // for that start and builds HomeActivity from it.
        AppUnderTest.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppUnderTest.nextStarted()).setup().get();

        // signed out: the prompt to sign in, whose button opens the login screen
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先登录后再上传", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, String> qq = new HashMap<>();
        qq.put("access_token", "event-access");
        qq.put("openid", "event-user");
        // Sets the QQ account that the login_qq click is expected to sign in with.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, qq);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        click(login, R.id.login_qq);
        // After the sign-in, the home screen opens the special upload screen for a result. The
        // test waits for that request.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        SpecialUploadActivity special = Robolectric.buildActivity(SpecialUploadActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();

        click(special, R.id.tv_choose_file);
        Intent pick = startedForResult(special, i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
        shadowOf(special).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ((EditText) special.findViewById(R.id.et_qq)).setText("87654321");
        ((EditText) special.findViewById(R.id.et_game_desc)).setText("My event entry");
        click(special, R.id.btn_upload);
        runService(special);
        waitFor(special::isFinishing);

        assertEquals(SpecialUploadActivity.RESTULT_FROM_UPLOAD_FINISH, shadowOf(special).getResultCode());
        // The server is expected to store the special upload under the file's MD5.
        assertArrayEquals(Files.readAllBytes(file.toPath()),
                get(server.baseUrl() + "videos/" + FileMd5Hasher.getFileMd5(file)));
    }

    /** Logs the test user in as the login screen does: the server's token kept through RequestParams. */
    private void logIn() {
        // Blocks until the login call answers, then keeps the token where later requests read it.
        RequestParams.setToken(ApiClient.getInstance().getLoginService().login(1, "test-access", "test-openid")
                .blockingFirst().getData().getToken());
    }

    /** The upload screen as the video list opens it for a row. */
    private UploadActivity openUpload(File video) throws Exception {
        Activity home = AppUnderTest.home();
        Intent intent = new Intent(home, UploadActivity.class);
        intent.putExtra("filepath", video.getPath());
        intent.putExtra("index", 0);
        intent.putExtra("duration", 5000L);
        intent.putExtra("topicId", -1);
        // The request is recorded on the home screen's shadow, and the next line builds
        // UploadActivity from that intent.
        home.startActivityForResult(intent, 301);
        return Robolectric.buildActivity(UploadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Picks an option in the select screen the upload screen opens, and hands its result back. */
    private void choose(UploadActivity upload, int row, String option) {
        // A one-slot array lets the lambda hand the found intent out, because a lambda cannot
        // assign a local variable.
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            // The row is clicked again each round until a start of UploadSelectActivity is
            // recorded. Other recorded starts are consumed and dropped along the way.
            click(upload, row);
            return (opened[0] = startedForResult(upload, i -> i.getComponent() != null
                    && i.getComponent().getClassName().equals(UploadSelectActivity.class.getName()))) != null;
        });
        Intent open = opened[0];
        UploadSelectActivity select = Robolectric.buildActivity(UploadSelectActivity.class, open).setup().get();
        ListView list = select.findViewById(R.id.list_view_select);
        // one row view, recycled for each option as the list does on a scroll
        View shown = null;
        // Every option equal to the wanted one is clicked, and all the others are only bound.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown = list.getAdapter().getView(i, shown, list);
            if (option.equals(list.getAdapter().getItem(i))) {
                shown.performClick();
            }
        }
        click(select, R.id.tv_upload_select_finish);
        // Hands back the select screen's own result code and intent, under the same intent that
        // opened it.
        shadowOf(upload).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The category row shows its pick in tv_current_category, and any other row is checked
        // against tv_current_tips.
        assertEquals(option, ((TextView) upload.findViewById(row == R.id.rl_choose_category
                ? R.id.tv_current_category : R.id.tv_current_tips)).getText().toString());
    }

    /** The next activity the screen started for a result that is this one, skipping others. */
    private static Intent startedForResult(Activity screen, Predicate<Intent> which) {
        // Intents are taken off the shadow's queue, so non-matching ones are lost rather than left
        // for a later call. Returns null once the queue is empty.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (which.test(next.intent)) {
                return next.intent;
            }
        }
        return null;
    }

    /** The next start of the upload service, skipping other services. */
    private static Intent startedService(Activity screen) {
        for (Intent next; (next = shadowOf(screen).getNextStartedService()) != null; ) {
            if (UploadService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Runs the upload service the screen asks for, as the system would. */
    private void runService(Activity screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = startedService(screen)) != null);
        Intent start = started[0];
        if (service == null) {
            // Created only once per test. Later starts go to the same instance through
            // startCommand.
            service = Robolectric.buildService(UploadService.class, start).create();
        }
        // Delivers the intent as onStartCommand with flags 0 and start id 1, the same id on every
        // call.
        service.withIntent(start).startCommand(0, 1);
    }

    /** Clicks once earlier clicks' debounce has passed on the main looper. */
    private static void click(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Deadline of 30 seconds from the first check. The assertion runs before each wait, so an
        // unmet condition fails with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives upload threads time between main-looper drains.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption turns into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static File video(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeded with the size, so a given size always produces the same bytes, and the
        // server-side comparisons can be repeated.
        new Random(size).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // InputStream.transferTo copies the whole response into memory.
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The videos the server lists for a game that were uploaded (ids from 1000). */
    private JsonArray videos(String gameId) throws Exception {
        // Asks for the first page of up to 100 videos, so only those are searched.
        String list = new String(get(server.baseUrl() + "service/video/getGameVideos?game_id=" + gameId + "&page=0&count=100"), "UTF-8");
        JsonArray uploaded = new JsonArray();
        for (JsonElement v : JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("data")) {
            // Entries with ids below 1000 are skipped as not uploaded by a test.
            if (v.getAsJsonObject().get("video_id").getAsInt() >= 1000) {
                uploaded.add(v);
            }
        }
        return uploaded;
    }

    /** The uploaded video the server lists for the game under this title. */
    private JsonObject uploaded(String gameId, String title) throws Exception {
        for (JsonElement v : videos(gameId)) {
            if (title.equals(v.getAsJsonObject().get("video_name").getAsString())) {
                return v.getAsJsonObject();
            }
        }
        // Fails the test when no uploaded video for the game has this title.
        throw new AssertionError("no video " + title);
    }
}
