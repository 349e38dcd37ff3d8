package tutu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the video list ("yyyy-MM-dd HH:mm:ss") and clock texts ("HH:mm:ss").
 */
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(long timeMillis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Null when the text is not a date written by format.
     */
    public static Date toDate(String text) {
        try {
            // parse reads a date at the start of the text and ignores what follows it.
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A duration in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatDuration(long durationMillis) {
        // Parts of a second are dropped: 59999 ms gives 00:59.
        int seconds = (int) (durationMillis / 1000);
        // From one hour on the hour field appears: 3600000 ms gives 01:00:00.
        if (seconds >= 3600) {
            return formatTime(seconds);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds as "HH:mm:ss".
     */
    public static String formatTime(int seconds) {
        // Hours do not wrap at a day: 90000 s gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
