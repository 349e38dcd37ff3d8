package tutu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Sizes of video files, the digest of the video folder, and media scans.
 */
public class FileDigestUtils {

    /**
     * Bytes as "12.3M", "4.5K" or "678B".
     */
    public static String formatSize(long bytes) {
        // Thresholds are powers of 1024: 1536 bytes give "1.5K", 5,000,000 give "4.8M". Locale.US
        // keeps the decimal point a dot.
        if (bytes >= 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fG", bytes / (1024f * 1024f * 1024f));
        } else if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
        } else if (bytes >= 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        return bytes + "B";
    }

    /**
     * Stores under key the digest of the video folder (names and lengths of its files).
     */
    public static void updateDigest(Context context, String key) {
        File[] files = new File(RecommendIds.getVideoDir()).listFiles();
        // listFiles is null when the folder can't be read; the stored digest then stays as it was.
        if (files == null) {
            return;
        }
        // Sorting keeps the digest independent of the order listFiles returns, which is not
        // specified.
        Arrays.sort(files);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for (File file : files) {
                // Each entry is "name:length\n", so adding, removing, renaming or resizing a file
                // changes the digest; same-length content edits don't.
                digest.update((file.getName() + ':' + file.length() + '\n').getBytes());
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros, so the stored value is always 32 hex characters.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            PrefsHelper.putString2(key, hex.toString());
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e);
        }
    }

    /**
     * Asks the media scanner to add the file, so galleries show it.
     */
    public static void notifyMediaScan(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
