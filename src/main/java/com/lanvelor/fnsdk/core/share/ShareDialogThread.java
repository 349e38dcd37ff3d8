/*
 * Opens the share picker for an item on a worker thread. A missing or empty shareToList produces a
 * message that goes to the ShareListener's onProgress, or else to the ShareCallback's onFailure,
 * and no dialog is shown. Otherwise it reports stat code 1 and stores the item on the ShareDialog
 * singleton so click handling can report against it. It then shows the dialog with a
 * ShareDialogListener and calls onStart.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import java.util.List;

class ShareDialogThread extends Thread {
    private final ShareManager shareManager;
    private final List shareToList;
    private final ShareListener callback;
    private final FNShareItem item;
    private final ShareCallback listener;
    private final Activity activity;

    ShareDialogThread(ShareManager manager,  List list, ShareListener shareListener, FNShareItem item, ShareCallback shareCallback, Activity activity) {
        shareManager = manager;
        shareToList = list;
        callback = shareListener;
        this.item = item;
        listener = shareCallback;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (shareToList == null || shareToList.size() == 0) {
            String str = "传入shareToList " + (shareToList == null ? "为null" : "size 为 0");
            if (callback != null) {
                callback.onProgress(item, str);
                return;
            } else if (listener != null) {
                listener.onFailure(item, str);
                return;
            } else {
                return;
            }
        }
        ShareReporter.getInstance().reportStat(activity, item, 1);
        ShareDialog.getInstance().setShareItem(item);
        ShareDialog.getInstance().show(activity, shareToList, new ShareDialogListener(this, item, callback, listener, shareToList, activity));
        if (callback != null) {
            callback.onStart(item);
        }
    }
}
