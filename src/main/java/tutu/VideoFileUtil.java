/*
 * Decides from the extension of a path whether it names a video.
 */
package tutu;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells video files by their name's extension.
 */
public class VideoFileUtil {

    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "m4v", "3gp", "3g2", "mkv", "webm", "mov", "avi", "flv", "wmv", "ts", "mpg", "mpeg");

    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // Only the text after the last dot counts, lowercased, so "clip.MP4" passes, "a.mp4.txt"
        // does not, and a name ending in a dot gives an empty extension that matches nothing.
        return dot >= 0 && VIDEO_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
