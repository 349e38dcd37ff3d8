/*
 * Requests an order id with a blocking GET and reports to a BundleResultListener from whatever
 * thread runs it. A JSON reply with exactly one key is read as "orderId", and the order's server
 * id is appended as a suffix. Any other JSON reply is read as an error_code and error pair.
 */
package com.lanvelor.fnsdk.core;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.OrderInfo;
import com.lanvelor.fnsdk.core.entity.OrderedParams;

import org.json.JSONException;
import org.json.JSONObject;

import tutu.BundleResultListener;

class OrderIdTask implements Runnable {
    final /* synthetic */ SdkCore2 sdk;

    private final String url;
    private final OrderedParams params;
    private final OrderInfo orderInfo;
    private final BundleResultListener callback;

    OrderIdTask(SdkCore2 sdk, String url, OrderedParams params,
            OrderInfo orderInfo, BundleResultListener callback) {
        this.sdk = sdk;
        this.url = url;
        this.params = params;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String result = AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
            FnLog.log(this.sdk.tag, "result: " + result);
            try {
                JSONObject json = new JSONObject(result);
                // Exactly one key means success: {"orderId":"123"} with serverId 9 gives "123_9",
                // while a single-key reply whose key is not "orderId" throws and ends in the
                // generic 1000001 error.
                if (json != null && json.length() == 1) {
                    String orderId = new StringBuilder(String.valueOf(json.getString("orderId"))).append(
                            "_").append(this.orderInfo.serverId).toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    this.callback.onCompleted(bundle);
                } else {
                    // Replies with several keys, or none, must carry "error_code" and "error"; if
                    // either is missing, the JSONException path reports 1000001 instead.
                    int code = json.getInt("error_code");
                    String err = json.getString("error");
                    SsjjFNException e = new SsjjFNException(err, code);
                    this.callback.onException(e);
                }
            } catch (JSONException e0) {
                // Parse failures and request failures both become the same exception built from
                // logTag and code 1000001, so the listener cannot tell them apart.
                SsjjFNException e2 = new SsjjFNException(this.sdk.logTag, 1000001);
                this.callback.onException(e2);
                e0.printStackTrace();
            }
        } catch (SsjjFNException e1) {
            SsjjFNException e3 = new SsjjFNException(this.sdk.logTag, 1000001);
            this.callback.onException(e3);
            e1.printStackTrace();
        }
    }
}
