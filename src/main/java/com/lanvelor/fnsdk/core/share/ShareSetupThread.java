/*
 * Runs ShareManager.setup for the given activity on a separate thread, so the starting thread does
 * not wait for setup.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

class ShareSetupThread extends Thread {
    private final ShareManager shareManager;
    private final Activity activity;

    ShareSetupThread(ShareManager manager, Activity activity) {
        shareManager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.shareManager.setup(this.activity);
    }
}
