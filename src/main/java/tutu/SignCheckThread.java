/*
 * Background thread that rebuilds a string from the order JSON and checks it against the reply's
 * sign using the DjPay secret key. It then hands the boolean result to a SignCheckResultRunnable
 * run through the activity's runOnUiThread.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.json.JSONObject;

class SignCheckThread extends Thread {
    final OrderHistoryTask owner;
    private final JSONObject orderJson;
    private final String sign;
    private final SdkCallback callback;
    private final SsjjFNParams params;

    SignCheckThread(final OrderHistoryTask owner, final JSONObject jsonObject, final String s, final SdkCallback sdkCallback, final SsjjFNParams ssjjFNParams) {
        this.owner = owner;
        this.orderJson = jsonObject;
        this.sign = s;
        this.callback = sdkCallback;
        this.params = ssjjFNParams;
    }

    @Override
    public void run(){
        String orderStr = this.owner.owner.concatOrderFields(this.orderJson);
        boolean verified = this.owner.owner.verifySign(this.sign, this.owner.owner.secretKey, orderStr);
        // Callback and params pass through untouched, so the UI-thread step answers the original
        // caller.
        this.owner.owner.activity.runOnUiThread(new SignCheckResultRunnable(this, callback, verified, params, orderJson));
    }
}
