/*
 * Passes each of the nine UpdateListener events straight to the wrapped listener after writing one
 * info line under the "fnsdk" tag. Nothing is filtered, reordered or swallowed, and the calls go
 * to listener without a null check, so it has to be non-null whenever an event arrives.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

import tutu.UpdateListener;

class VersionCheckCallback
        implements UpdateListener {
    final PlatformSdk plugin;
    private final UpdateListener listener;

    VersionCheckCallback(PlatformSdk paramSdkCore, UpdateListener paramUpdateListener) {
        this.plugin = paramSdkCore;
        this.listener = paramUpdateListener;
    }

    @Override
    public void onCancelForceUpdate() {
        Log.i("fnsdk", "fnsdk: onCancelForceUpdate");
        this.listener.onCancelForceUpdate();
    }

    @Override
    public void onCancelNormalUpdate() {
        Log.i("fnsdk", "fnsdk: onCancelNormalUpdate");
        this.listener.onCancelNormalUpdate();
    }

    @Override
    public void onCheckVersionFailure() {
        Log.i("fnsdk", "fnsdk: onCheckVersionFailure");
        this.listener.onCheckVersionFailure();
    }

    @Override
    public void onException(String paramString) {
        // onException is the only event that carries a message; the message is added to the log
        // line and passed on unchanged.
        Log.i("fnsdk", "fnsdk: onException，" + paramString);
        this.listener.onException(paramString);
    }

    @Override
    public void onForceUpdateLoading() {
        Log.i("fnsdk", "fnsdk: onForceUpdateLoading");
        this.listener.onForceUpdateLoading();
    }

    @Override
    public void onNetWorkError() {
        Log.i("fnsdk", "fnsdk: onNetWorkError");
        this.listener.onNetWorkError();
    }

    @Override
    public void onNormalUpdateLoading() {
        Log.i("fnsdk", "fnsdk: onNormalUpdateLoading");
        this.listener.onNormalUpdateLoading();
    }

    @Override
    public void onNotNewVersion() {
        Log.i("fnsdk", "fnsdk: onNotNewVersion");
        this.listener.onNotNewVersion();
    }

    @Override
    public void onNotSDCard() {
        Log.i("fnsdk", "fnsdk: onNotSDCard");
        this.listener.onNotSDCard();
    }
}
