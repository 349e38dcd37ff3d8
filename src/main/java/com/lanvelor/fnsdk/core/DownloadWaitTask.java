/*
 * Waits on a background thread for a CountDownLatch to reach zero, then reports the combined
 * outcome of a batch of downloads to an SdkCallback on the main thread. The results, names and
 * values arrays are shared with whoever counts the latch down. They are read only after await
 * returns, so each slot must be written before its countdown.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class DownloadWaitTask extends AsyncTask {
    private final CountDownLatch latch;
    private final SdkCallback callback;
    /**
     * Only the first count slots of results, names and values are examined, so each must hold at
     * least count entries.
     */
    private final int count;
    private final int[] results;
    private final List names;
    private final String[] values;

    DownloadWaitTask(CountDownLatch latch, SdkCallback callback, int count, int[] results, List names, String[] values) {
        this.latch = latch;
        this.callback = callback;
        this.count = count;
        this.results = results;
        this.names = names;
        this.values = values;
    }

    @Override
    protected Object doInBackground(Object... args) {
        return awaitDownloads((Void[])args);
    }

    protected Void awaitDownloads(Void... args) {
        try {
            // Blocks until every download has counted down; if interrupted, it returns early and
            // the arrays are read in whatever state they are in.
            this.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object postResult) {
        reportDownloadResult((Void)postResult);
    }

    protected void reportDownloadResult(Void x) {
        if (this.callback != null) {
            StringBuilder failMsg = new StringBuilder("download fail:[");
            boolean allSuccess = true;
            for (int i = 0; i < this.count; i++) {
                // A 0 in results marks a failed download and any other value counts as success;
                // for example names [a,b] with results [1,0] gives the message "download fail:[b
                // ]" and callback code 1.
                if (this.results[i] == 0) {
                    failMsg.append((String)this.names.get(i) + " ");
                    allSuccess = false;
                }
            }
            failMsg.append("]");
            SsjjFNParams result = new SsjjFNParams();
            // Names and values are added only when every download succeeded; on failure the
            // callback receives an empty params object.
            if (allSuccess) {
                for (int i2 = 0; i2 < this.count; i2++) {
                    result.add((String)this.names.get(i2), this.values[i2]);
                }
                this.callback.onCallback(0, "", result);
            } else {
                this.callback.onCallback(1, "" + failMsg.toString(), result);
            }
        }
    }
}
