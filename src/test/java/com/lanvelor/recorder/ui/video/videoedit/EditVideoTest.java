package com.lanvelor.recorder.ui.video.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.lanvelor.recorder.AppUnderTest;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.ui.home.HomeActivity;
import com.lanvelor.recorder.ui.video.viedolist.VideoListFragment;
import com.lanvelor.recorder.ui.video.videoedit.voiceedit.VoiceEditFragment;
import com.lanvelor.recorder.widget.LayoutSizes;
import com.lanvelor.recorder.widget.WordsLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import tutu.RecommendIds;

/**
 * The editor on a short video: cut, subtitle, voice-over with a voice effect, save. The device's media parts are
 * stood in for: the player knows a file's length from ffprobe, the microphone records a 440 Hz tone, and the ffmpeg
 * binary that FFmpegAndroid installs for the device's CPU is the machine's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditVideoTest.DeviceMic.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditVideoTest {

    private File video;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // frames come with the device's time, as on a device
        ShadowChoreographer.setPaused(true);
        // the player opens a file in 100 ms and knows its length
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            // ShadowMediaPlayer's DataSource keeps the path in a private field.
            String path = ReflectionHelpers.getField(dataSource, "dataSource");
            return new ShadowMediaPlayer.MediaInfo(durationMs(path), 100);
        });
        // 8 s of blue, portrait 720x1280 (the size the editor places subtitles on), a key frame every second
        video = new File(RecommendIds.getVideoDir(), "rec.mp4");
        // -y overwrites the file an earlier test left.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=720x1280:r=15:d=8", "-c:v", "libx264", "-preset",
                "ultrafast", "-g", "15", "-pix_fmt", "yuv420p", video.getPath());
    }

    @Test
    public void cutSubtitleVoiceAndSave() throws Exception {
        EditActivity edit = openEditor();
        // The player is prepared after 100 ms; by 500 ms it is playing.
        play(500);

        // cut: drag the sliders to 2 s and 7 s, then the cut button
        View left = edit.findViewById(R.id.edit_cut_line_start);
        View right = edit.findViewById(R.id.edit_cut_line_stop);
        int padding = edit.getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right);
        int frames = LayoutSizes.getFrameListWidth(edit);
        // The frame list spans 8 s, so second s lies at padding + frames * s / 8, e.g. frames 640
        // puts 2 s at padding + 160; +1 keeps rounding from landing just short of it.
        drag(left, padding + frames * 2 / 8 + 1 - left.getRight());
        drag(right, padding + frames * 7 / 8 + 1 - right.getLeft());
        edit.findViewById(R.id.btn_cut).performClick();
        waitFor(() -> cuts().size() == 1 && edit.videoView.isPlaying());
        // 7 s - 2 s = 5 s.
        assertEquals(5, Math.round(durationMs(cuts().get(0).getPath()) / 1000f));

        // subtitle at the start of the cut video
        tab(edit, 1);
        edit.findViewById(R.id.btn_add_words).performClick();
        idle();
        WordsLayout words = findWords(edit);
        words.wordView.setText("Hello");
        idle();

        // voice-over from 0 s to 3 s, then the uncle voice
        tab(edit, 2);
        View record = edit.findViewById(R.id.btn_record_voice);
        record.performClick();
        play(3000);
        record.performClick();
        // Fragment 2 is the voice tab's.
        VoiceEditFragment voice = (VoiceEditFragment) edit.getSupportFragmentManager().getFragments().get(2);
        PopupWindow adjust = voice.getAdjustVoiceWindow();
        assertTrue(adjust.isShowing());
        // The recording is converted to a voice..._original.wav first.
        waitFor(() -> wavs("_original").size() == 1);
        // the original voice is heard; the voice buttons take a tap every 1.5 s (wall clock)
        play(2000);
        Thread.sleep(1500);
        adjust.getContentView().findViewById(R.id.btn_uncle_voice).performClick();
        waitFor(() -> wavs("_uncle").size() == 1);
        adjust.getContentView().findViewById(R.id.btn_close_adjust).performClick();
        idle();

        edit.findViewById(R.id.btn_edit_save).performClick();
        waitFor(edit::isFinishing);

        assertEquals(EditActivity.RESULT_EDIT_SUCCESS, shadowOf(edit).getResultCode());
        File saved = new File(shadowOf(edit).getResultIntent().getStringExtra("resultPath"));
        // home takes the result as the list's edit entry asked for it
        shadowOf(home).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        assertEquals(new File(RecommendIds.getVideoDir()), saved.getParentFile());
        assertEquals(5, Math.round(durationMs(saved.getPath()) / 1000f));
        // the subtitle is burnt in: the blue frame has its text and outline
        assertEquals(0, notBlue(video, 1));
        assertTrue(notBlue(saved, 1) > 100);
        // the voice-over is the recorded tone a fourth lower: 440 Hz -> 330 Hz
        int hz = frequency(saved);
        // Within 20 Hz of 330 Hz.
        assertTrue("voice at " + hz + " Hz", Math.abs(hz - 330) < 20);
    }

    @Test
    public void withoutAnEditNothingIsCutOrSaved() throws Exception {
        EditActivity edit = openEditor();
        play(500);
        // Listed before, to show saving changed nothing in the folder.
        String[] before = new File(RecommendIds.getVideoDir()).list();

        // sliders not moved: the span is the whole video
        edit.findViewById(R.id.btn_cut).performClick();
        idle();
        // Unmoved sliders: the cut is refused and writes no file.
        assertEquals("拖动选择范围少于1秒", ShadowToast.getTextOfLatestToast());
        assertTrue(cuts().isEmpty());

        edit.findViewById(R.id.btn_edit_save).performClick();
        idle();
        assertEquals("请编辑后再保存", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(Arrays.asList(before), Arrays.asList(new File(RecommendIds.getVideoDir()).list()));
    }

    /**
     * From the launcher to home, then to the editor as the video list's edit entry goes there.
     */
    private EditActivity openEditor() throws Exception {
        home = AppUnderTest.home();
        // the video list's edit entry (VideoListAdapter) starts the editor from home this way
        Intent edit = new Intent(home, EditActivity.class);
        edit.putExtra("filepath", video.getPath());
        edit.putExtra("title", video.getName());
        edit.putExtra("isPortrait", true);
        home.startActivityForResult(edit, VideoListFragment.RESULET_FROM_EDIT);
        // The started intent is taken back so the editor holds the same one; receiveResult on home
        // later matches it against the request.
        edit = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditActivity.class, edit).setup().get();
    }

    private static void tab(EditActivity edit, int position) {
        edit.editBottomBar.getChildAt(position).performClick();
        idle();
    }

    private static WordsLayout findWords(EditActivity edit) {
        for (int i = 0; i < edit.videoLayout.getChildCount(); i++) {
            if (edit.videoLayout.getChildAt(i) instanceof WordsLayout) {
                return (WordsLayout) edit.videoLayout.getChildAt(i);
            }
        }
        throw new AssertionError("no subtitle block");
    }

    private static List<File> cuts() {
        return files(RecommendIds.getCacheDir(), "cut", ".mp4");
    }

    private static List<File> wavs(String suffix) {
        return files(RecommendIds.getAudioDir(), "voice", suffix + ".wav");
    }

    private static List<File> files(String dir, String start, String end) {
        List<File> found = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // listFiles gives null for a missing folder, taken as empty.
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().startsWith(start) && file.getName().endsWith(end)) {
                found.add(file);
            }
        }
        return found;
    }

    /**
     * A finger put down on the view and moved by dx.
     */
    private static void drag(View view, int dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2 + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2 + dx, 10, 0));
        idle();
    }

    /**
     * A frame passes.
     */
    private static void idle() {
        // 17 ms, about one frame at 60 Hz; with the choreographer paused, frames come only with
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    /**
     * Lets ms of the device's time pass (the video plays on).
     */
    private static void play(long ms) {
        // In 100 ms steps, rounding up: play(50) lets 100 ms pass.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Work done on other threads (ffmpeg, conversions) reports back through the main thread.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // A 60 s wall-clock limit; ffmpeg runs as a real process.
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static int durationMs(String path) {
        try {
            String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path);
            // ffprobe prints seconds, e.g. "5.000000" gives 5000.
            return (int) Math.round(Double.parseDouble(out.trim()) * 1000);
        } catch (Exception e) {
            throw new IllegalArgumentException(path, e);
        }
    }

    /**
     * How many pixels of the frame at second are not the test video's blue.
     */
    private static int notBlue(File file, int second) throws Exception {
        // One frame at that second as raw rgb24, 3 bytes a pixel, on stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", file.getPath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = readAll(p.getInputStream());
        p.waitFor();
        int count = 0;
        for (int i = 0; i + 2 < rgb.length; i += 3) {
            // The blue here has red and green at most 60 and blue at least 190; any other pixel
            // counts.
            if ((rgb[i] & 0xff) > 60 || (rgb[i + 1] & 0xff) > 60 || (rgb[i + 2] & 0xff) < 190) {
                count++;
            }
        }
        return count;
    }

    /**
     * Dominant frequency of a file's sound in its first second, from zero crossings.
     */
    private static int frequency(File file) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getPath(), "-t", "1", "-ac", "1", "-ar",
                "16000", "-f", "s16le", "-").start();
        byte[] pcm = readAll(p.getInputStream());
        p.waitFor();
        short[] samples = new short[pcm.length / 2];
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                crossings++;
            }
        }
        // A tone crosses zero twice a cycle: f = crossings * 16000 / (2n), e.g. 660 crossings in
        // 16000 samples is 330 Hz; no samples gives 0.
        return crossings * 16000 / (2 * Math.max(1, samples.length));
    }

    private static String run(String... command) throws Exception {
        // stderr joins stdout, so both are read through one pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), "UTF-8");
        // A non-zero exit fails with the process output as the message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * The microphone: a recording holds a 440 Hz tone as long as it lasted.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceMic extends ShadowMediaRecorder {
        private long startedAt;

        @Implementation
        @Override
        protected void start() {
            super.start();
            // Device time, not wall clock, so the length follows play(): play(3000) gives 3 s.
            startedAt = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                double seconds = (SystemClock.uptimeMillis() - startedAt) / 1000.0;
                // After the app stops recording, its output path gets a 440 Hz tone of that length
                // as ADTS AAC.
                run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds,
                        "-c:a", "aac", "-f", "adts", getOutputPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
