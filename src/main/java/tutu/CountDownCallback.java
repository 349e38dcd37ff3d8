/*
 * Turns any SdkCallback call into one countDown on the given latch, whatever its code, message or
 * params are, so a failed callback releases waiters just like a successful one.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.concurrent.CountDownLatch;

/**
 * Handle countdown synchronization callback.
 */
class CountDownCallback implements SdkCallback {
    final ShareManager2 owner;
    private final CountDownLatch latch;

    CountDownCallback(ShareManager2 owner, CountDownLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    @Override
    public void onCallback(int code, String message, SsjjFNParams params) {
        this.latch.countDown();
    }
}
