/*
 * Sends one share statistic as an HTTP GET off the main thread. doInBackground requests the url
 * with the ordered params through AppUtils.httpRequest, and onPostExecute logs the outcome.
 * Arguments passed to execute are ignored; only the constructor's values are used.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.entity.OrderedParams;

class ShareStatTask extends AsyncTask<String, Object, String> {
    final ShareReporter reporter;
    private final Context context;
    private final String url;
    private final OrderedParams params;

    ShareStatTask(ShareReporter shareReporter, Context context, String str, OrderedParams params) {
        reporter=shareReporter;
        this.context = context;
        url = str;
        this.params = params;
    }

    protected String fetchStat(String... strArr) {
        try {
            return AppUtils.httpRequest(this.context, this.url, "GET", this.params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
            // A failed request yields null, which handleStatResult logs as a failure.
            return null;
        }
    }

    protected void handleStatResult(String str) {
        // Concatenating with "" turns null into the text "null", so only a body equal to "1"
        // counts as success.
        String str2 = "" + str;
        if ("1".equalsIgnoreCase(str2)) {
            SdkLog.logDebug("shareStat succ");
        } else {
            SdkLog.logError("shareStat fail: " + str2);
        }
    }

    @Override
    protected String doInBackground(String... strArr) {
        return fetchStat(strArr);
    }

    @Override
    protected void onPostExecute(String str) {
        handleStatResult(str);
    }
}
