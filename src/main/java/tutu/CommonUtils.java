package tutu;

import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * A QQ number: 5 to 11 digits, not starting with 0.
     */
    private static final Pattern QQ_NUMBER = Pattern.compile("[1-9][0-9]{4,10}");

    public static boolean isQqNumber(String text) {
        // matches needs the whole text to fit, so spaces around the number fail.
        return text != null && QQ_NUMBER.matcher(text).matches();
    }
}
