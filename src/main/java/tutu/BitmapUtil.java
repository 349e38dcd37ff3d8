package tutu;

import android.graphics.BitmapFactory;

/**
 * Reading pictures from files.
 */
public class BitmapUtil {

    /**
     * Width and height of the picture in the file, without decoding it.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the sizes are filled; for an unreadable file they stay at -1.
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
