package tutu;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * Writes the bitmap to path, as PNG when the path ends in ".png", else as JPEG of the given quality.
     */
    public static boolean saveBitmap(Bitmap bitmap, int quality, String path) {
        // Only a lowercase ".png" ending gives PNG, and PNG ignores the quality.
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                return bitmap.compress(format, quality, out);
            } finally {
                // Closed even when compress throws; a failing close also gives false.
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
