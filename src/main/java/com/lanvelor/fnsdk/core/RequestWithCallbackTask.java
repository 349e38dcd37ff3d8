/*
 * Sends a blocking GET and logs the response text; the listener is called only when the request
 * throws, receiving an exception built from logTag and code 1000001, and is never told of success.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import tutu.BundleResultListener;

class RequestWithCallbackTask implements Runnable {
    final /* synthetic */ SdkCore2 sdk;
    private final String url;
    private final OrderedParams params;
    private final BundleResultListener callback;

    RequestWithCallbackTask(SdkCore2 sdk, String url, OrderedParams params, BundleResultListener callback) {
        this.sdk = sdk;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The response is only logged and never parsed.
            String result = AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
            FnLog.log(this.sdk.tag, "result: " + result);
        } catch (SsjjFNException e) {
            SsjjFNException ex = new SsjjFNException(this.sdk.logTag, 1000001);
            this.callback.onException(ex);
            e.printStackTrace();
        }
    }
}
