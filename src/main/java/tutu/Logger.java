/*
 * Formats messages and fans them out to the Tree instances added with install. Nothing is written
 * until one is installed; DefaultTree sends lines to logcat. Every public method goes through
 * write with a priority and a tag.
 */
package tutu;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log: messages are formatted like String.format and handed to every installed tree.
 */
public final class Logger {

    private static final String TAG = "Recorder";

    /**
     * Copy-on-write lets install run while another thread iterates in write.
     */
    private static final List<Tree> trees = new CopyOnWriteArrayList<>();

    /**
     * Where log lines go.
     */
    public abstract static class Tree {
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    /**
     * Writes to logcat.
     */
    public static class DefaultTree extends Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // The stack trace is appended to the message, so logcat gets one line block for both.
            if (t != null) {
                message = message + '\n' + Log.getStackTraceString(t);
            }
            Log.println(priority, tag, message);
        }
    }

    private Logger() {
    }

    public static void install(Tree tree) {
        trees.add(tree);
    }

    public static void d(String format, Object... args) {
        write(Log.DEBUG, TAG, format, args, null);
    }

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, TAG, format, args, null);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, TAG, format, args, null);
    }

    public static void e(String format, Object... args) {
        write(Log.ERROR, TAG, format, args, null);
    }

    public static void error(String format, Object... args) {
        write(Log.ERROR, TAG, format, args, null);
    }

    public static void error(Throwable t) {
        // getMessage may be null, and String.valueOf turns that into "null". Because args is null,
        // write uses the text as it is, so a % in the message is not parsed.
        write(Log.ERROR, TAG, String.valueOf(t.getMessage()), null, t);
    }

    public static void log(String message) {
        write(Log.DEBUG, TAG, message, null, null);
    }

    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, message, null, null);
    }

    private static void write(int priority, String tag, String format, Object[] args, Throwable t) {
        // Returning before formatting spares the String.format cost when no tree is installed.
        if (trees.isEmpty()) {
            return;
        }
        // Without args the text is used as written, so log(message) with a % sign cannot throw.
        String message = args == null || args.length == 0 ? format : String.format(format, args);
        for (Tree tree : trees) {
            tree.log(priority, tag, message, t);
        }
    }
}
