/*
 * Runs a single blocking GET whose reply is thrown away; if the request fails, the exception's
 * stack trace is printed and the runnable simply ends without notifying anyone.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

class SendGetRequestSilent implements Runnable {
    final /* synthetic */ SdkCore2 sdk;
    private final String url;
    private final OrderedParams params;

    SendGetRequestSilent(SdkCore2 sdk, String url, OrderedParams params) {
        this.sdk = sdk;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            AppUtils.httpRequest(this.sdk.appContext, this.url, "GET", this.params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
