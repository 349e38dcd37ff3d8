/*
 * Runs after a poster's resources have downloaded. On code 0 it picks a save path and hands
 * rendering and saving to TemplateRenderer.renderAndSave, with ShareImageProcessCallback passing
 * the outcome on to the caller's callback. Any other code is logged and reported as 1, with the
 * message prefixed.
 */
package tutu;

import android.content.Context;
import android.os.Environment;

import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SdkInfo;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * Handle share image resource download callback.
 */
class ShareImageDownloadCallback implements SdkCallback {
    final ShareManager2 owner;
    private final SsjjFNParams params;
    private final PosterTemplate config;
    private final Context context;
    private final SdkCallback callback;

    ShareImageDownloadCallback(ShareManager2 owner, SsjjFNParams params, 
                              PosterTemplate config, Context context, SdkCallback callback) {
        this.owner = owner;
        this.params = params;
        this.config = config;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCallback(int code, String message, SsjjFNParams data) {
        if (code == 0) {
            // The caller's own "savePath" is kept if owner.isValidPath accepts it. Otherwise a
            // path is built under external storage, for example subChannel "7" and location "home"
            // give ".../game_share/p7_home.jpg".
            String savePath = this.params.get("savePath");
            
            if (!this.owner.isValidPath(savePath)) {
                String subChannel = SdkInfo.getSubChannel();
                savePath = Environment.getExternalStorageDirectory() 
                        + "/game_share/p" + subChannel + "_" 
                        + this.config.location + ".jpg";
            }
            
            // The original callback and the chosen path are handed on, so the final result can
            // report where the file was written.
            ShareImageProcessCallback processCallback = 
                new ShareImageProcessCallback(this, this.callback, savePath);
            TemplateRenderer.renderAndSave(this.context, savePath, 
                    this.config, this.params, processCallback);
        } else {
            // The incoming message is only prefixed here. The data params are ignored on both
            // branches.
            message = "下载资源失败 " + message;
            SdkLog.logError(message);
            
            if (this.callback != null) {
                this.callback.onCallback(1, message, null);
            }
        }
    }
}
