/*
 * Drives the video tab over files the test writes into RecommendIds.getVideoDir(): listing,
 * rename, delete, multi-select delete, import, share and preview. place writes a zero-filled file
 * of a given size and registers metadata with Robolectric's retriever, so every placed file
 * reports 65 s at 1280x720. Imports also register tracks with ShadowMediaExtractor. openVideoTab
 * goes through AppUnderTest.home to tab 1, after which row finds rows among the bound ones. idle
 * advances the looper 300 ms, and waitFor repeats it until a condition holds.
 */
package com.lanvelor.recorder.ui.video;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.recorder.AppUnderTest;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.ui.activity.VideoActivity;
import com.lanvelor.recorder.ui.home.HomeActivity;
import com.lanvelor.recorder.ui.video.videoupload.upload.UploadActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.universalvideoview.UniversalVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import tutu.PrefsHelper;
import tutu.RecommendIds;
import tutu.RequestParams;

/**
 * The video tab from the app's start, over files placed in the video folder; the test plays the platform's media
 * part (what the files hold) and the file picker.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the list scans, and where place writes the test's videos.
     */
    private final File dir = new File(RecommendIds.getVideoDir());
    /**
     * Null until a test opens home, which leaveHome checks for.
     */
    private HomeActivity home;
    private RecyclerView list;

    /**
     * The event bus and PrefsHelper's preferences outlive a test: the home screen's fragments leave the bus here (the
     * activity itself ends the process when destroyed), and the session and imports set here are removed.
     */
    @After
    public void leaveHome() {
        // Removes the session token, the nickname and the other keys that the tests may write.
        for (String key : new String[]{"token", "nickname", "inputVideoSize", "record_audio"}) {
            PrefsHelper.remove2(key);
        }
        if (home != null) {
            // commitNowAllowingStateLoss removes the fragment at once, even after state was saved,
            // so its teardown runs before the next test.
            home.getSupportFragmentManager().beginTransaction()
                    .remove(home.getSupportFragmentManager().findFragmentById(R.id.fl_container)).commitNowAllowingStateLoss();
        }
    }

    @Test
    public void listShowsFolderVideosAndRenameAndDeleteChangeTheFiles() throws Exception {
        // 1536 bytes is 1.5 × 1024 and shows as "1.5K". 2621440 bytes is 2.5 × 1048576 and shows
        // as "2.5M". The 65000 ms that place registers shows as "01:05". notes.txt is not counted,
        // so the title reads two videos.
        File first = place(dir, "first.mp4", 1536);
        File second = place(dir, "second.mp4", 2621440);
        Files.write(new File(dir, "notes.txt").toPath(), new byte[10]);
        openVideoTab();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("视频(2)", text(home.findViewById(R.id.tv_home_title)));
        assertEquals("2.5M", text(row("second.mp4").findViewById(R.id.tv_video_file_size)));
        assertEquals("01:05", text(row("second.mp4").findViewById(R.id.tv_video_duration)));
        assertEquals("1.5K", text(row("first.mp4").findViewById(R.id.tv_video_file_size)));

        // An empty name is refused with a toast, and the dialog stays open.
        Dialog rename = moreMenu("first.mp4", R.id.btn_rename_video);
        rename.findViewById(R.id.btn_commit).performClick();
        assertEquals("视频名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing() && first.exists());
        ((EditText) rename.findViewById(R.id.tv_new_name)).setText("second");
        // Renaming to "second", the name of an existing file, leaves both files as they were.
        // first.mp4 stays and second.mp4 keeps its 2621440 bytes.
        rename.findViewById(R.id.btn_commit).performClick();
        idle();
        assertTrue(first.exists());
        assertEquals(2621440, second.length());
        // "my clip!" becomes myclip.mp4: the space and the "!" are dropped and the extension is
        // added.
        rename = moreMenu("first.mp4", R.id.btn_rename_video);
        ((EditText) rename.findViewById(R.id.tv_new_name)).setText("my clip!");
        rename.findViewById(R.id.btn_commit).performClick();
        idle();
        assertFalse(first.exists());
        assertTrue(new File(dir, "myclip.mp4").exists());
        assertTrue(row("myclip.mp4") != null);

        // The delete dialog's positive button removes the file and its row, which leaves one row.
        moreMenu("second.mp4", R.id.btn_delete_video).findViewById(R.id.btn_common_positive).performClick();
        idle();
        assertFalse(second.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void bottomMenuDeletesTheSelectedVideos() throws Exception {
        File a = place(dir, "sel_a.mp4", 100);
        File b = place(dir, "sel_b.mp4", 100);
        File c = place(dir, "sel_c.mp4", 100);
        openVideoTab();

        // The top right text enters selection mode and shows the bottom menu. Selecting two of the
        // three files makes the title "2/3".
        home.findViewById(R.id.tv_top_right_text).performClick();
        idle();
        assertTrue(home.findViewById(R.id.video_bottom_menu_c).isShown());
        row("sel_a.mp4").findViewById(R.id.video_list_item_select_c).performClick();
        idle();
        row("sel_c.mp4").findViewById(R.id.video_list_item_select_c).performClick();
        idle();
        assertEquals("2/3", text(home.findViewById(R.id.tv_home_title)));

        // Deleting completes asynchronously, so the count is awaited. Only the unselected file
        // remains, and its select box is hidden once selection mode ends.
        home.findViewById(R.id.video_bottom_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_positive).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(c.exists() || a.exists());
        assertTrue(b.exists());
        assertEquals(View.GONE, row("sel_b.mp4").findViewById(R.id.video_list_item_select_c).getVisibility());
    }

    @Test
    public void importAddsThePickedFileToTheList() throws Exception {
        place(dir, "kept.mp4", 100);
        // The picked file lies outside the video folder. Its extractor entry gives it one
        // video/avc track, 720 wide and 1280 high.
        File picked = place(app.getFilesDir(), "picked.mp4", 100);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(picked.getAbsolutePath()),
                MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[0]);
        openVideoTab();

        home.findViewById(R.id.tv_top_left_text).performClick();
        // The import button asks for content, and the result carries the file's URI as the user's
        // choice.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The import appears at position 0, and its path is kept in preferences as "inputVideo0".
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("picked.mp4", text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_video_name)));
        assertEquals(picked.getAbsolutePath(), PrefsHelper.getString2("inputVideo0", ""));
    }

    @Test
    public void importIntoAnEmptyListIsKeptAndAFileWhoseAudioTrackComesFirstJoinsIt() throws Exception {
        File picked = place(app.getFilesDir(), "picked.mp4", 100);
        File audioFirst = place(app.getFilesDir(), "audio_first.mp4", 100);
        DataSource source = DataSource.toDataSource(audioFirst.getAbsolutePath());
        // audio_first.mp4 gets an audio track at index 0 and a video track at index 1.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[0]);
        // Opened by hand instead of through openVideoTab. With no files the adapter may not be set
        // yet, so the wait below checks for null itself.
        home = AppUnderTest.home();
        idle();
        ((ViewGroup) home.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        list = home.findViewById(R.id.rl_video_list);
        idle();

        // The first import is kept even though the list was empty before it.
        pick(picked);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(picked.getAbsolutePath(), PrefsHelper.getString2("inputVideo0", ""));
        // With audio recording off (the settings switch), an import needs a video track, wherever it lies.
        RecommendIds.setAudioTrackRequired(false);
        pick(audioFirst);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("audio_first.mp4", text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_video_name)));
    }

    @Test
    public void shareHandsThePlatformAndLinkToTheShareSdkOrOpensUpload() throws Exception {
        // A token, a nickname, and a preference keyed by the file name that holds a link make
        // shared.mp4 count as uploaded. fresh.mp4 has no such entry.
        RequestParams.setToken("token-1");
        PrefsHelper.putString2("nickname", "Tom");
        PrefsHelper.putString2("shared.mp4", "http://v.example/shared");
        place(dir, "shared.mp4", 100);
        File fresh = place(dir, "fresh.mp4", 100);
        openVideoTab();

        row("shared.mp4").findViewById(R.id.btn_video_item_share).performClick();
        idle();
        DialogFragment share = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ShareFragment");
        // Choosing QQ hands ShareAction the platform, the stored link, and a title containing the
        // nickname.
        share.getDialog().findViewById(R.id.share_qq).performClick();

        assertEquals(SHARE_MEDIA.QQ, ShareAction.lastShare.platform);
        assertEquals("http://v.example/shared", ShareAction.lastShare.targetUrl);
        assertTrue(ShareAction.lastShare.title.contains("Tom"));

        // a video not uploaded yet goes to the upload screen instead
        row("fresh.mp4").findViewById(R.id.btn_video_item_share).performClick();
        // The upload screen receives the file's absolute path as "filepath".
        Intent upload = shadowOf(home).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(fresh.getAbsolutePath(), upload.getStringExtra("filepath"));
    }

    @Test
    public void coverOpensThePreviewPlayingThatFile() throws Exception {
        place(dir, "other.mp4", 100);
        File chosen = place(dir, "chosen.mp4", 100);
        // The player entry gives chosen.mp4 a 65000 ms duration with no preparation delay, and the
        // preview's player must report that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chosen.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        openVideoTab();

        row("chosen.mp4").findViewById(R.id.video_cover_img).performClick();
        // The start is awaited on the application's shadow, because it arrives asynchronously
        // after the click.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), preview.getComponent().getClassName());
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, preview).setup().get();
        idle();
        UniversalVideoView player = screen.findViewById(R.id.videoView);
        assertTrue(player.isPlaying());
        assertEquals(65000, player.getDuration());
    }

    /**
     * Creates a zero-filled file of the given size. The metadata keyed by its path gives 65000 ms
     * and 1280x720 to any reader that goes through MediaMetadataRetriever.
     */
    private File place(File folder, String name, int bytes) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[bytes]);
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "720");
        return file;
    }

    /**
     * Launcher, guide, home, then the video tab, until the scan has filled the list.
     */
    private void openVideoTab() throws Exception {
        // Tab 1 is the video tab. The wait ends once the list has an adapter.
        home = AppUnderTest.home();
        idle();
        ((ViewGroup) home.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        list = home.findViewById(R.id.rl_video_list);
        waitFor(() -> list.getAdapter() != null);
    }

    /** The file picker the import button opens, answered with this file. */
    private void pick(File file) {
        // The picker request is taken and answered at once with RESULT_OK and the file's URI.
        home.findViewById(R.id.tv_top_left_text).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Opens a row's more menu, clicks the item in the latest popup window, and returns the dialog
     * that item opened.
     */
    private Dialog moreMenu(String name, int item) {
        row(name).findViewById(R.id.btn_video_item_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only attached children are searched, so the row has to be on screen. Returns null when no
     * row shows that name.
     */
    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i).findViewById(R.id.tv_video_name)))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException when the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Advances 300 ms of looper time, which runs posted tasks and any delayed tasks that fall due
     * by then.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Runs up to 250 rounds of a 20 ms sleep plus 300 ms of looper time, then asserts. One more
     * idle lets the UI work posted by the final change run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
        idle();
    }
}
