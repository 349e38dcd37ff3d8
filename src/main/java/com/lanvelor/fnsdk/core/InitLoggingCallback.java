/*
 * Wraps the caller's init listener around the main plugin's init. Either outcome starts the tool
 * plugins through SdkCore.initPlugins, logs the milliseconds since startTime and records an event:
 * 100 before starting the tools on success, 101 with the message after them on failure. The result
 * then goes to the wrapped listener, if one was given.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import tutu.ResultListener;

class InitLoggingCallback
        implements ResultListener {
    private final Activity activity;
    private final long startTime;
    private final ResultListener listener;
    final SdkCore owner;

    InitLoggingCallback(SdkCore paramSdkCore, Activity paramActivity, long paramLong, ResultListener paramResultListener) {
        this.owner = paramSdkCore;
        this.activity = paramActivity;
        this.startTime = paramLong;
        this.listener = paramResultListener;
    }

    @Override
    public void onFailed(String paramString) {
        // Tools are started even when the main plugin fails; SdkCore's initDone flag makes this
        // call and the one in SdkCore.init run the tool inits only once per load.
        this.owner.initPlugins(this.activity);
        SdkLog.logInfo("init cb fail " + (System.currentTimeMillis() - this.startTime) + "ms " + paramString);
        EventLogger.logEvent(101, paramString);
        if (this.listener != null) {
            this.listener.onFailed(paramString);
        }
    }

    @Override
    public void onSucceed() {
        EventLogger.logEvent(100, "");
        this.owner.initPlugins(this.activity);
        SdkLog.logInfo("init cb succ " + (System.currentTimeMillis() - this.startTime) + "ms");
        if (this.listener != null) {
            this.listener.onSucceed();
        }
    }
}
