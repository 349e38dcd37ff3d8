/*
 * Runnable that pay2 posts to the Activity's UI thread. When run, it calls doPay with the stored
 * context, parameters and listener, so all of doPay's checks and FnSdk.pay happen on that thread.
 */
package tutu;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SdkCallback;

class PayOnUiThread implements Runnable {
    private final DjPay owner;
    private final Context context;
    private final SsjjFNParams paramsFn;
    private final SdkCallback listener;

    PayOnUiThread(final DjPay djPay, final Context context, final SsjjFNParams paramsFn, final SdkCallback listener) {
        this.owner = djPay;
        this.context = context;
        this.paramsFn = paramsFn;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.owner.doPay(this.context, this.paramsFn, this.listener);
    }
}
