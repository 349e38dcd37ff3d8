package tutu;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SdkCallback;

/**
 * Runs doPay on the UI thread for pay2. doPay casts context again, so it must be an Activity.
 */
class PayOnUiThread implements Runnable {
    private final DjPay this$0;
    private final Context context;
    private final SsjjFNParams paramsFn;
    private final SdkCallback listener;

    PayOnUiThread(final DjPay djPay, final Context context, final SsjjFNParams paramsFn, final SdkCallback listener) {
        this.this$0 = djPay;
        this.context = context;
        this.paramsFn = paramsFn;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.this$0.doPay(this.context, this.paramsFn, this.listener);
    }
}
