/*
 * Wraps a caller's ShareCallback so each outcome of one share is reported to ShareReporter with
 * the activity and item before being passed on. Success reports code 9, failure code -9 with its
 * message, and cancel code -2. When the wrapped callback is null, only the report is made.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

class ShareCallbackForwarder implements ShareCallback {
    private final Activity activity;
    private final ShareCallback callback;

    ShareCallbackForwarder(ShareExecuteThread shareExecuteThread, Activity activity, ShareCallback shareCallback) {
        this.activity = activity;
        callback = shareCallback;
    }

    @Override
    public void onSuccess(FNShareItem item) {
        ShareReporter.getInstance().reportStat(activity, item, 9);
        if (this.callback != null) {
            this.callback.onSuccess(item);
        }
    }

    @Override
    public void onFailure(FNShareItem item, String str) {
        ShareReporter.getInstance().reportStatWithMessage(activity, item, -9, str);
        if (this.callback != null) {
            this.callback.onFailure(item, str);
        }
    }

    @Override
    public void onCancel(FNShareItem item) {
        ShareReporter.getInstance().reportStat(activity, item, -2);
        if (this.callback != null) {
            this.callback.onCancel(item);
        }
    }
}
