/*
 * Handles a tap on one platform in the share dialog; the view's tag holds the platform key. An
 * available platform closes the dialog and is passed to onSelect. An unavailable one only reports
 * stat code -102, and only when the dialog has a current share item.
 */
package com.lanvelor.fnsdk.core.share;

import android.view.View;

class ShareItemClickListener implements View.OnClickListener {
    private final ShareDialog.ShareListAdapter listener;

    ShareItemClickListener(ShareDialog.ShareListAdapter shareListAdapter) {
        listener = shareListAdapter;
    }

    @Override
    public void onClick(View view) {
        String str = (String) view.getTag();
        if (this.listener.callback.isAvailable(str)) {
            this.listener.owner.dismissDialog();
            this.listener.callback.onSelect(str);
        } else if (this.listener.owner.shareItem != null) {
            ShareReporter.getInstance().reportStat(this.listener.context, this.listener.owner.shareItem, -102);
        }
    }
}
