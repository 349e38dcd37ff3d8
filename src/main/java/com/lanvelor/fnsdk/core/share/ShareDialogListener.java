/*
 * Bridges the share dialog to ShareManager and to the caller's listeners. Icon, name and
 * availability lookups go to the ShareManager singleton, while a cancel or a chosen platform is
 * reported back. For cancel, a ShareListener takes priority over the ShareCallback. On select, the
 * ShareListener gets the result and the share still runs through share2 with the ShareCallback.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

class ShareDialogListener implements ShareDialog.ShareDialogCallback {
    private final Activity activity;
    private final FNShareItem item;
    private final ShareListener callback;
    private final ShareCallback listener;
    private final  List shareToList;

    ShareDialogListener(ShareDialogThread shareDialogThread, FNShareItem item, ShareListener shareListener, ShareCallback shareCallback, List list, Activity activity) {
        this.item = item;
        callback = shareListener;
        listener = shareCallback;
        shareToList = list;
        this.activity = activity;
    }

    @Override
    public String getShareName(String str) {
        return ShareManager.getInstance().getName(str);
    }

    @Override
    public void onCancel() {
        // Cancel is reported with stat code -1 before any listener runs, and at most one of the
        // two listeners hears it.
        ShareReporter.getInstance().reportStat(activity, item, -1);
        if (callback != null) {
            callback.onFinish(item);
        } else if (listener != null) {
            listener.onCancel(item);
        }
    }

    @Override
    public Bitmap getIcon(String str) {
        return ShareManager.getInstance().getIcon(str);
    }

    @Override
    public boolean isAvailable(String str) {
        return ShareManager.getInstance().isEnabled(str);
    }

    @Override
    public void onSelect(String share) {
        // String.valueOf turns a null choice into the text "null", so shareTo and onResult get a
        // non-null string even though the check below tests the raw value.
        item.shareTo = String.valueOf(share);
        if (callback != null) {
            callback.onResult(String.valueOf(share), item);
        }
        // A null choice fails through the ShareCallback, with a message that says whether
        // shareToList was null or had size 0.
        if (share == null) {
            if (listener != null) {
                listener.onFailure(item, "参数shareToList " + (shareToList == null ? "为空" : "size 为 0"));
            }
        } else {
            ShareManager.getInstance().share2(activity, share, item, listener);
        }
    }
}
