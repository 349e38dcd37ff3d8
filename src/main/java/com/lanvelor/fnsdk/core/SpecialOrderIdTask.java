/*
 * Sends a blocking GET and passes the raw response to the listener in a Bundle under "result",
 * without parsing it. A request failure reaches onException as a new exception built from logTag
 * and code 1000001, and the original exception is only printed.
 */
package com.lanvelor.fnsdk.core;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import tutu.BundleResultListener;

class SpecialOrderIdTask implements Runnable {
    final /* synthetic */ SdkCore2 sdk;

    private final String url;
    private final OrderedParams params;
    private final BundleResultListener callback;

    SpecialOrderIdTask(SdkCore2 sdk, String url, OrderedParams params, BundleResultListener callback) {
        this.sdk = sdk;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String result = AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
            SdkLog.logDebug("getOrderIdSpecial = " + result);
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            this.callback.onCompleted(bundle);
        } catch (SsjjFNException e) {
            SsjjFNException ex = new SsjjFNException(this.sdk.logTag, 1000001);
            this.callback.onException(ex);
            e.printStackTrace();
        }
    }
}
