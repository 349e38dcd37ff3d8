/*
 * Opens the share dialog once the share page's resources have downloaded. On code 0 it passes the
 * context, params, callback and items to the ShareDialog singleton, which then owns the callback.
 * Any other code is logged and reported as code 1, with the message prefixed.
 */
package tutu;

import android.content.Context;

import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.page.ShareDialog;

import java.util.List;

/**
 * Handle share page download callback.
 */
class SharePageCallback implements SdkCallback {
    final ShareManager2 owner;
    private final Context context;
    private final SsjjFNParams params;
    private final SdkCallback callback;
    /**
     * The element type of this raw List isn't set here; the list is only passed on unchanged.
     */
    private final List items;

    SharePageCallback(ShareManager2 owner, Context context, 
                     SsjjFNParams params, SdkCallback callback, List items) {
        this.owner = owner;
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onCallback(int code, String message, SsjjFNParams data) {
        if (code == 0) {
            // The data params from the download are dropped. Only the values captured at
            // construction reach the dialog.
            ShareDialog.getInstance().share(this.context, this.params, 
                    this.callback, this.items);
        } else {
            message = "下载资源失败 " + message;
            SdkLog.logError(message);
            
            if (this.callback != null) {
                // The dialog never opens on this path, so this is the caller's only notice of the
                // failure.
                this.callback.onCallback(1, message, null);
            }
        }
    }
}
