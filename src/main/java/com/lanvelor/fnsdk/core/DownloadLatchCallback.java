/*
 * Records one download's outcome in its own slot of arrays shared with other callbacks, then
 * counts down a shared latch so a thread waiting on it resumes once every slot has reported.
 */
package com.lanvelor.fnsdk.core;

import java.util.concurrent.CountDownLatch;

class DownloadLatchCallback implements SdkCallback {

    private final String[] results;
    private final int index;
    private final int[] flags;
    private final CountDownLatch latch;

    DownloadLatchCallback(String[] results, int index, int[] flags, CountDownLatch latch) {
        this.results = results;
        this.index = index;
        this.flags = flags;
        this.latch = latch;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams data) {
        // Code 0 is success: the slot gets data's savePath and flag 1; any other code stores ""
        // and flag 0. countDown runs in both branches, so failures release the waiter too.
        if (code == 0) {
            String savePath = data.get("savePath");
            results[index] = savePath;
            flags[index] = 1;
        } else {
            results[index] = "";
            flags[index] = 0;
        }
        latch.countDown();
    }
}
