/*
 * Renders a PosterTemplate with the given params into a bitmap on a background thread and writes
 * it to savePath. Back on the UI thread, it logs the time elapsed since startTime and reports code
 * 0 if the file was written, otherwise 1. saveImage runs from doInBackground and onSaveResult from
 * onPostExecute.
 */
package tutu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Render and save share image in background.
 */
class SaveShareImageTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final PosterTemplate config;
    private final SsjjFNParams params;
    private final String savePath;
    private final long startTime;
    private final SdkCallback callback;

    SaveShareImageTask(Context context, PosterTemplate config, SsjjFNParams params, 
                      String savePath, long startTime, SdkCallback callback) {
        this.context = context;
        this.config = config;
        this.params = params;
        this.savePath = savePath;
        this.startTime = startTime;
        this.callback = callback;
    }

    protected Boolean saveImage(Void... params) {
        try {
            // This uses the params field, not the Void varargs parameter that hides its name. A
            // null bitmap fails before anything touches the disk.
            Bitmap bitmap = TemplateRenderer.renderTemplate(this.context, this.config, this.params);
            
            if (bitmap == null) {
                return false;
            }
            
            File saveFile = new File(this.savePath);
            // getParentFile returns null for a bare file name with no directory part. The
            // NullPointerException that follows is caught below and turns into false.
            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdirs();
            }
            
            // The format comes from the extension, ignoring case. "poster.PNG" becomes PNG, while
            // ".jpg", ".webp" or no extension all become JPEG.
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (saveFile.getName().toLowerCase().endsWith(".png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            
            OutputStream bos = new FileOutputStream(new File(this.savePath));
            // PNG is lossless and ignores the quality value of 95, so it only affects JPEG output.
            bitmap.compress(format, 95, bos);
            bos.close();
            
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onSaveResult(Boolean result) {
        // On success the log shows the path, for example "1200ms -> /sdcard/x.jpg". On failure it
        // shows "-> false".
        SdkLog.logDebug("分享图片处理完成："
                + (System.currentTimeMillis() - this.startTime)
                + "ms -> " + (result ? this.savePath : result));
        
        if (this.callback != null) {
            // Params are always null, so the caller must already know savePath.
            this.callback.onCallback(result ? 0 : 1, "", null);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveImage(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaveResult(result);
    }
}
