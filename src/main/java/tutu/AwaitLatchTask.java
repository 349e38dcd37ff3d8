/*
 * Waits on a background thread until a CountDownLatch reaches zero, then tells the callback on the
 * UI thread with code 0, an empty message and null params. doInBackground hands off to awaitLatch
 * and onPostExecute hands off to onComplete.
 */
package tutu;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SdkCallback;

import java.util.concurrent.CountDownLatch;

/**
 * Wait for countdown latch in background.
 */
class AwaitLatchTask extends AsyncTask<String, Integer, String> {
    final ShareManager2 owner;
    private final CountDownLatch latch;
    private final SdkCallback callback;

    AwaitLatchTask(ShareManager2 owner, CountDownLatch latch, SdkCallback callback) {
        this.owner = owner;
        this.latch = latch;
        this.callback = callback;
    }

    protected String awaitLatch(String... params) {
        try {
            // If the wait is interrupted, the stack trace is printed and the task still finishes
            // normally, so the callback gets code 0 even though the count may not have reached
            // zero.
            this.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    protected void onComplete(String result) {
        if (this.callback != null) {
            // Both the result and the latch state are ignored here.
            this.callback.onCallback(0, "", null);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return awaitLatch(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onComplete(result);
    }
}
