/*
 * Waits on a background thread until the latch reaches zero, then reports code 0 with an empty
 * message to the callback on the main thread.
 */
package tutu;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SdkCallback;

import java.util.concurrent.CountDownLatch;

class LatchWaitTask extends AsyncTask<String, Void, String>{
    final ShareManager owner;
    private final CountDownLatch latch;
    private final SdkCallback callback;

    LatchWaitTask(ShareManager owner, CountDownLatch latch, SdkCallback callback){
        super();
        this.owner = owner;
        this.latch    = latch;
        this.callback = callback;
    }

    /**
     * An interrupted wait also ends here, and the callback still receives code 0.
     */
    protected String awaitLatch(String... args){
        try{
            latch.await();
        }catch(InterruptedException e){
            e.printStackTrace();
        }
        return null;
    }

    protected void onTaskDone(String result){
        if(callback != null) { callback.onCallback(0, "", null); }
    }

    @Override
    protected String doInBackground(String... args){ return awaitLatch(args); }
    @Override
    protected void onPostExecute(String result){ onTaskDone(result); }
}
