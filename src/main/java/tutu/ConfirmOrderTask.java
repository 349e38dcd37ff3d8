/*
 * Interprets the server reply to a confirm_order request. Code 1 counts as success only if the
 * reply's sign matches a local one built from code and msg, and any other code is reported with
 * its msg. All outcomes reuse ps, and nothing is reported when listener is null.
 */
package tutu;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SdkCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmOrderTask extends DjPay.SignedRequestTask {
    final DjPay owner;
    private final SdkCallback listener;
    private final SsjjFNParams ps;

    ConfirmOrderTask(final DjPay djPay, final DjPay owner, final Context context, final Map param, final SdkCallback listener, final SsjjFNParams ps) {
        djPay.super(context, param);
        this.owner = owner;
        this.listener = listener;
        this.ps = ps;
    }

    @Override
    public void onResult(final String result) {
        try {
            final JSONObject jObj = new JSONObject(result);
            final int code = jObj.getInt("code");
            if (code == 1) {
                final String sign = jObj.getString("sign");
                // Type 2 leaves out data, so the signed text is code then msg; for example, code 1
                // and msg ok give the MD5 of 1ok.
                final String localSign = this.owner.signResponse(jObj, 2);
                if (this.owner.verifySign(sign, this.owner.secretKey, localSign)) {
                    if (this.listener != null) {
                        this.listener.onCallback(0, "确认订单成功", this.ps);
                    }
                }
                else if (this.listener != null) {
                    this.listener.onCallback(1, "sign校验失败!", this.ps);
                }
            }
            else {
                final String err = "err code: " + code + ", msg: " + jObj.getString("msg");
                if (this.listener != null) {
                    this.listener.onCallback(1, err, this.ps);
                }
            }
        }
        catch (JSONException e) {
            if (this.listener != null) {
                this.listener.onCallback(1, "", this.ps);
            }
        }
    }
}
