package tutu;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as Base64 text for form uploads.
 */
public class BitmapEncoder {

    /**
     * The bitmap as a JPEG in Base64; compress lowers the JPEG quality to keep the upload small.
     */
    public static String encode(Bitmap bitmap, boolean compress) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 or 100; JPEG keeps no transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, compress ? 80 : 100, out);
        // NO_WRAP gives one line without breaks, as a form field needs.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
