/*
 * Sends a signed order-history request and turns the JSON reply into a list of order params. On
 * code 1 the reply's sign is checked on a SignCheckThread, which later calls parseOrders and
 * delivers the list. Any other code, or unparsable JSON, reports callback code 1 directly.
 * Callback and params are kept so both paths answer the same caller.
 */
package tutu;

import android.content.Context;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderHistoryTask extends DjPay.SignedRequestTask {
    private final SsjjFNParams params;
    private final SdkCallback callback;
    final DjPay owner;

    OrderHistoryTask(final DjPay outer, final DjPay owner, final Context context, final Map parameters, final SdkCallback sdkCallback, final SsjjFNParams ssjjFNParams) {
        // The qualified super call is needed because SignedRequestTask is an inner class of DjPay
        // and requires an enclosing instance.
        outer.super(context, parameters);
        this.owner = owner;
        this.callback = sdkCallback;
        this.params = ssjjFNParams;
    }

    /**
     * Adds a "list" entry to the given params, mapping each item of "data" to camelCase keys, with
     * amount stored as price and fnpidraw stored as fnpidRaw.
     */
    void parseOrders(final SsjjFNParams ssjjFNParams, final JSONObject jsonObject) {
        List list = new ArrayList();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject item = jsonArray.getJSONObject(i);
                SsjjFNParams p = new SsjjFNParams();
                p.add("orderId", item.getString("order_id"));
                p.add("gameId", item.getString("game_id"));
                p.add("serverId", item.getString("server_id"));
                p.add("fnpid", item.getString("fnpid"));
                p.add("uid", item.getString("uid"));
                p.add("payWay", item.getString("pay_way"));
                p.add("price", item.getString("amount"));
                p.add("callbackInfo", item.getString("callback_info"));
                p.add("orderStatus", item.getString("order_status"));
                p.add("fnpidRaw", item.getString("fnpidraw"));
                p.add("failedDesc", item.getString("failed_desc"));
                list.add(p);
            }
        } catch (JSONException jsonException) {
        }
        // A missing field or a malformed item stops the loop, but orders parsed so far are still
        // added, so the list may be partial or empty.
        ssjjFNParams.addObj("list", list);
    }

    @Override
    public void onResult(final String s) {
        try {
            JSONObject response = new JSONObject(s);
            int code = response.getInt("code");
            if (code == 1) {
                String sign = response.getString("sign");
                // The signature is verified off the UI thread before the orders are delivered
                new SignCheckThread(this, response, sign, this.callback, this.params).start();
                return;
            }
            // Any code other than 1 becomes, for example, "err code: 2, msg: ..."; with a null
            // callback the failure is dropped.
            String errMsg = "err code: " + code + ", msg: " + response.getString("msg");
            if (this.callback != null) {
                this.callback.onCallback(1, errMsg, this.params);
                return;
            }
        } catch (JSONException jsonException) {
            if (this.callback != null) {
                // Parse errors, including a missing code or msg, report an empty message.
                this.callback.onCallback(1, "", this.params);
            }
        }
    }
}
