/*
 * Interprets the server reply to one order lookup and turns it into a listener callback. The JSON
 * code selects the path. Code 1 requires the reply's sign to match one rebuilt by the owning DjPay
 * before the order in data is reported. Code 2 reports state 2, code 0 reports a failure marked
 * loop=true, and any other code reports its msg. Unparsable replies are also marked loop=true,
 * which OrderLoopCallback reads to keep polling.
 */
package tutu;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SdkCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CheckOrderTask extends DjPay.SignedRequestTask {
    final DjPay owner;
    private final SdkCallback listener;
    private final SsjjFNParams ps;

    /**
     * djPay.super supplies the enclosing instance that the inner SignedRequestTask requires;
     * queryOrder passes the same DjPay as owner.
     */
    CheckOrderTask(final DjPay djPay, final DjPay owner, final Context context, final Map param, final SdkCallback listener, final SsjjFNParams ps) {
        djPay.super(context, param);
        this.owner = owner;
        this.listener = listener;
        this.ps = ps;
    }

    /**
     * Reports callback code 0 whenever the order parses: with state 1 and its fields when
     * order_status is S, otherwise with state 0 and failed_desc as the message. A missing field
     * makes getString throw, giving code 1 with the exception text and only the keys added so far.
     * Results go into a new SsjjFNParams, not ps.
     */
    private void handleOrder(final JSONObject order, final SdkCallback listener) {
        final SsjjFNParams sbrData = new SsjjFNParams();
        try {
            String msg = "";

            if (order.getString("order_status").equals("S")) {
                sbrData.add("state", "1");
                sbrData.add("orderId", order.getString("order_id"));
                sbrData.add("gameId", order.getString("game_id"));
                sbrData.add("serverId", order.getString("server_id"));
                sbrData.add("fnpid", order.getString("fnpid"));
                sbrData.add("fnpidraw", order.getString("fnpidraw"));
                sbrData.add("uid", order.getString("uid"));
                sbrData.add("payWay", order.getString("pay_way"));
                sbrData.add("price", order.getString("amount"));
                sbrData.add("callbackInfo", order.getString("callback_info"));
            }
            else {
                sbrData.add("state", "0");
                msg = order.getString("failed_desc");
            }
            listener.onCallback(0, msg, sbrData);
        }
        catch (Exception e) {
            listener.onCallback(1, e.getMessage(), sbrData);
        }
    }

    @Override
    public void onResult(final String result) {
        try {
            final JSONObject jObj = new JSONObject(result);
            final int code = jObj.getInt("code");
            if (code == 1) {
                final String sign = jObj.getString("sign");
                // Type 1 appends the data object's fields, so the local sign covers code, msg and
                // the order.
                final String localSign = this.owner.signResponse(jObj, 1);
                if (this.owner.verifySign(sign, this.owner.secretKey, localSign)) {
                    this.owner.log("verity sign succ");
                    if (this.listener != null) {
                        this.handleOrder(jObj.getJSONObject("data"), this.listener);
                    }
                }
                else {
                    this.owner.log("verity sign fail");
                    if (this.listener != null) {
                        this.listener.onCallback(1, "sign校验失败!", this.ps);
                    }
                }
            }
            else if (code == 2) {
                if (this.listener != null) {
                    this.ps.add("state", "2");
                    this.listener.onCallback(0, "订单已确认", this.ps);
                }
            }
            else if (code == 0) {
                if (this.listener != null) {
                    this.ps.add("loop", "true");
                    this.listener.onCallback(1, "查不到该订单", this.ps);
                }
            }
            else if (this.listener != null) {
                final String err = "err code: " + code + ", msg: " + jObj.getString("msg");
                this.listener.onCallback(1, err, this.ps);
                this.owner.log("check order fail: " + err);
            }
        }
        catch (JSONException e) {
            if (this.listener != null) {
                this.owner.logError("no net err");
                this.ps.add("loop", "true");
                this.listener.onCallback(1, e.getMessage(), this.ps);
            }
        }
    }
}
