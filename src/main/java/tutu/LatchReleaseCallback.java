/*
 * Counts a shared latch down once per callback, whatever the code, so a thread waiting on the
 * latch learns that one job ended, whether it succeeded or failed.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.concurrent.CountDownLatch;

class LatchReleaseCallback implements SdkCallback {
	final ShareManager owner;
	private final CountDownLatch latch;

	LatchReleaseCallback(ShareManager owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams result) {
		this.latch.countDown();
	}
}
