/*
 * Captures a callback together with its code, message and params so the call can run later as a
 * plain Runnable, for example after being posted to another thread.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class CallbackRunnable implements Runnable {
    private final SsjjFNParams params;
    private final String message;
    private final int code;
    private final SdkCallback callback;
    final DjPay owner;

    CallbackRunnable(final DjPay owner, final SdkCallback sdkCallback, final int code, final String message, final SsjjFNParams ssjjFNParams) {
        this.owner = owner;
        this.callback = sdkCallback;
        this.code = code;
        this.message = message;
        this.params = ssjjFNParams;
    }

    @Override
    public void run() {
        // There is no null check here, so the callback must be non-null when constructed.
        this.callback.onCallback(code, this.message, params);
    }
}
