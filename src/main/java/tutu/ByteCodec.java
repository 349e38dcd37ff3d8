package tutu;

import android.util.Base64;

/**
 * Base64 text for cipher bytes (DjPay's signs, the temp user's file).
 */
public class ByteCodec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        // Decoding reads text with or without line breaks.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
