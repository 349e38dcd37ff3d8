/*
 * Passes the render-and-save outcome to the caller. On code 0 it forwards the message with params
 * that hold only "savePath", and any other code becomes 1 with a fixed message and null params.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * Handle share image processing callback.
 */
class ShareImageProcessCallback implements SdkCallback {
    final ShareImageDownloadCallback owner;
    private final SdkCallback callback;
    private final String savePath;

    ShareImageProcessCallback(ShareImageDownloadCallback owner, 
                             SdkCallback callback, String savePath) {
        this.owner = owner;
        this.callback = callback;
        this.savePath = savePath;
    }

    @Override
    public void onCallback(int code, String message, SsjjFNParams data) {
        // With a null callback nothing happens at all, not even the failure log.
        if (this.callback != null) {
            if (code == 0) {
                SsjjFNParams result = new SsjjFNParams();
                // This key is how the caller learns where the image ended up, including the
                // fallback path if one was chosen.
                result.add("savePath", this.savePath);
                this.callback.onCallback(0, message, result);
            } else {
                SdkLog.logError("处理图片失败");
                this.callback.onCallback(1, "处理图片失败", null);
            }
        }
    }
}
