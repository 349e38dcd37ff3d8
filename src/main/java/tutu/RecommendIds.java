package tutu;

import android.os.Environment;

import java.io.File;

/**
 * The recording settings (kept in PrefsHelper), the app's folders on external storage, and the state shared while
 * the app runs.
 */
public class RecommendIds {

    /**
     * Prefs keys; renaming one loses the value saved under the old name, and its getter falls back
     * to the default.
     */
    private static final String KEY_DEFINITION = "record_definition";
    private static final String KEY_PORTRAIT = "record_portrait";
    private static final String KEY_AUTO_ORIENTATION = "record_auto_orientation";
    private static final String KEY_AUDIO = "record_audio";
    private static final String KEY_WATERMARK = "record_watermark";
    private static final String KEY_FLOATING_BAR = "floating_bar";

    /**
     * Prefs key of the video folder's digest.
     */
    public static String digestKey = "video_dir_digest";

    /**
     * The first two recommendation ids of the square.
     */
    public static int firstRecomId;
    public static int secondRecomId;

    /**
     * Upload session id of the file being uploaded.
     */
    public static String guid = "";

    /**
     * Tag id of the file being uploaded.
     */
    public static String tagId = "";

    /**
     * True while the screen is being recorded.
     */
    public static boolean recording;

    /**
     * This and the fields above live only in memory and reset in every new process.
     */
    public static boolean nightMode;

    /**
     * Path of the last recording.
     */
    public static String lastPath = "";

    /**
     * 1 standard, 2 high, 3 ultra.
     */
    public static int getDefinition() {
        // 2 until something is stored; setDefinition stores any int without checking the range.
        return PrefsHelper.getInt2(KEY_DEFINITION, 2);
    }

    public static void setDefinition(int definition) {
        PrefsHelper.putInt2(KEY_DEFINITION, definition);
    }

    public static boolean isPortrait() {
        // Portrait, auto orientation, audio and floating bar default to true; the watermark
        // defaults to false.
        return PrefsHelper.getBoolean2(KEY_PORTRAIT, true);
    }

    public static void setPortrait(boolean portrait) {
        PrefsHelper.putBoolean2(KEY_PORTRAIT, portrait);
    }

    public static boolean isAutoOrientation() {
        return PrefsHelper.getBoolean2(KEY_AUTO_ORIENTATION, true);
    }

    public static void setAutoOrientation(boolean auto) {
        PrefsHelper.putBoolean2(KEY_AUTO_ORIENTATION, auto);
    }

    /**
     * Whether recordings take the microphone as well.
     */
    public static boolean isAudioTrackRequired() {
        return PrefsHelper.getBoolean2(KEY_AUDIO, true);
    }

    public static void setAudioTrackRequired(boolean required) {
        PrefsHelper.putBoolean2(KEY_AUDIO, required);
    }

    public static boolean isWaterMarkEnabled() {
        return PrefsHelper.getBoolean2(KEY_WATERMARK, false);
    }

    public static void setWaterMarkEnabled(boolean enabled) {
        PrefsHelper.putBoolean2(KEY_WATERMARK, enabled);
    }

    /**
     * Whether the floating record bar is shown while recording.
     */
    public static boolean isFloatingBarEnabled() {
        return PrefsHelper.getBoolean2(KEY_FLOATING_BAR, true);
    }

    public static void setFloatingBarEnabled(boolean enabled) {
        PrefsHelper.putBoolean2(KEY_FLOATING_BAR, enabled);
    }

    public static String getRecordPath() {
        // The in-memory lastPath: "" until a recording in this process sets it.
        return lastPath;
    }

    private static String getDir(String name) {
        // Folders sit under external storage in "recorder": getDir("video") gives
        // ".../recorder/video/".
        File dir = new File(Environment.getExternalStorageDirectory(), "recorder" + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Ends in a separator, so callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The recordings; the video list shows this folder.
     */
    public static String getVideoDir() {
        // Every call checks the disk and may create the folder.
        return getDir("video");
    }

    /**
     * Edited videos go with the recordings.
     */
    public static String getOutputDir() {
        // Same folder as getVideoDir, so edited output shows in the video list and changes the
        // folder digest.
        return getVideoDir();
    }

    public static String getAudioDir() {
        return getDir("audio");
    }

    public static String getTempDir() {
        return getDir("temp");
    }

    public static String getCacheDir() {
        return getDir("cache");
    }

    public static String getWatermarkDir() {
        return getDir("watermark");
    }
}
