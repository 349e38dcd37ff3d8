/*
 * Static wrappers over one private SharedPreferences file, opened lazily from the application
 * context on first use. Writes go through apply, so later reads see the value at once while the
 * disk write happens in the background. Readers either pass a default or get a fixed one.
 */
package tutu;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvelor.recorder.app.RecorderApplication;

public class PrefsHelper {

    public static String prefsName = "pt_game_config";
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            // Needs RecorderApplication's context to be available, and every helper calls this
            // first.
            prefs = RecorderApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean contains2(String key){
        return getPrefs().contains(key);
    }

    public static void putString2(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString2(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static String getString3(String key) {
        return getPrefs().getString(key, "");
    }

    public static void putInt2(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static int getInt2(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static int getIntOrDefault(String key) {
        // -1 stands for a missing key, so a stored -1 cannot be told apart from no value.
        return getPrefs().getInt(key, -1);
    }

    public static void putLong2(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static long getLong2(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static void putBoolean2(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    /**
     * Removing a key that does not exist changes nothing.
     */
    public static void remove2(String key) {
        getPrefs().edit().remove(key).apply();
    }


}
