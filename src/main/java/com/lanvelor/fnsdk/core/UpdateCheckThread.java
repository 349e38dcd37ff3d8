/*
 * Background thread that runs version checks in order: first the owner's mainPlugin, then each
 * PlatformSdk in owner.plugins, all with the same activity and listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.Iterator;

import tutu.UpdateListener;

class UpdateCheckThread extends Thread {

    final SdkCore owner;
    private final Activity activity;
    private final UpdateListener listener;

    UpdateCheckThread(SdkCore owner, Activity activity, UpdateListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // One try wraps the whole sequence, so an exception from any check skips the plugins after
        // it and is only printed.
        try {
            owner.mainPlugin.checkAndUpdateVersion(activity, listener);

            for (Iterator iterator = owner.plugins.iterator(); iterator.hasNext();) {
                PlatformSdk sdk = (PlatformSdk) iterator.next();
                sdk.checkAndUpdateVersion(activity, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
