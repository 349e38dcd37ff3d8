/*
 * Delivers the outcome of SignCheckThread. When the sign is verified, it fills params with the
 * parsed order list and reports code 0; otherwise it reports code 1 with a sign failure message.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.json.JSONObject;

class SignCheckResultRunnable implements Runnable {
    private final SdkCallback callback;
    private final boolean verified;
    private final SsjjFNParams params;
    private final JSONObject orderJson;
    final SignCheckThread thread;

    SignCheckResultRunnable(final SignCheckThread signCheckThread, final SdkCallback sdkCallback, final boolean verified, final SsjjFNParams ssjjFNParams, final JSONObject jsonObject) {
        this.thread = signCheckThread;
        this.callback = sdkCallback;
        this.verified = verified;
        this.params = ssjjFNParams;
        this.orderJson = jsonObject;
    }

    @Override
    public void run(){
        // With a null callback nothing runs, so the orders are not even parsed.
        if (this.callback != null) {
            if (this.verified) {
                // Parsing happens before the callback, so params already holds the list when the
                // caller reads it.
                this.thread.owner.parseOrders(params, orderJson);
                callback.onCallback(0, "获取历史订单成功", params);
            } else {
                this.callback.onCallback(1, "sign校验失败!", params);
            }
        }
    }
}
