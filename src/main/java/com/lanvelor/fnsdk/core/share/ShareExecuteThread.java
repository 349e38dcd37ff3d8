/*
 * Performs one share request off the calling thread after checking it. A null item or a blank
 * shareType fails at once, with a logged message also passed to the callback if there is one. A
 * shareTo of "all", in any case, goes to shareManager.shareToList with the manager's supported
 * list. Any other target is written into the item, reported with stat code 2, and shared through
 * doShare. The ShareCallbackForwarder passed to doShare reports the outcome too.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SdkLog;

class ShareExecuteThread extends Thread {
    private final ShareManager shareManager;
    private final FNShareItem item;
    private final ShareCallback callback;
    private final String shareTo;
    private final Activity activity;

    ShareExecuteThread(ShareManager manager, FNShareItem item, ShareCallback shareCallback, String str, Activity activity) {
        shareManager = manager;
        this.item = item;
        callback = shareCallback;
        shareTo = str;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (item == null) {
            SdkLog.logDebug("share fail: item is null");
            if (callback != null) {
                // The item is null on this path, so the failure callback receives a null item.
                this.callback.onFailure(this.item, "share fail: item is null");
            }
        } else if (this.item.shareType == null || this.item.shareType.trim().length() == 0) {
            SdkLog.logDebug("share fail: shareType is not set");
            if (this.callback != null) {
                this.callback.onFailure(this.item, "share fail: shareType is not set");
            }
        } else if ("all".equalsIgnoreCase(this.shareTo)) {
            SdkLog.logDebug("share -> " + this.shareTo);
            this.shareManager.shareToList(this.activity, this.shareManager.getSupportList(), this.item, this.callback);
        } else {
            this.item.shareTo = this.shareTo;
            ShareReporter.getInstance().reportStat(this.activity, this.item, 2);
            this.shareManager.doShare(this.activity, this.shareTo, this.item, new ShareCallbackForwarder(this, this.activity, this.callback));
        }
    }
}
