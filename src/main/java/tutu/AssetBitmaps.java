package tutu;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelor.fnsdk.core.SdkLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility for loading bitmap from assets.
 */
public class AssetBitmaps {
    /**
     * Returns null when the asset is missing or cannot be decoded. Callers must check for null.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        
        try {
            InputStream is = assetManager.open(assetPath);
            // The input stream is never closed here.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            SdkLog.logDebug("can not found the file " + assetPath);
        }
        
        return bitmap;
    }
}
