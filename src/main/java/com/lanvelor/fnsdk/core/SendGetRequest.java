/*
 * Sends a blocking GET with the given parameters and discards the response; a request failure only
 * prints its stack trace, so callers learn nothing of the outcome.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

class SendGetRequest implements Runnable {
    private final String url;
    private final OrderedParams params;
    final /* synthetic */ SdkCore2 sdk;

    SendGetRequest(SdkCore2 sdk, String url, OrderedParams params) {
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
