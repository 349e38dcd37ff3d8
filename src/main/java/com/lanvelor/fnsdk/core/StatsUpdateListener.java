/*
 * Wraps an UpdateListener and records update progress through EventLogger before forwarding each
 * callback to the wrapped listener, which may be null. Start, complete, install start, install
 * complete and finish log codes 110, 113, 114, 115 and 116 with empty text. Failures share code
 * 112 and carry their cause as text. The remaining callbacks forward without logging.
 */
package com.lanvelor.fnsdk.core;

import tutu.UpdateListener;

class StatsUpdateListener implements UpdateListener {

    final SdkCore owner;
    private final UpdateListener listener;

    StatsUpdateListener(SdkCore owner, UpdateListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        // The event is logged before forwarding, so it is recorded even when no listener is
        // wrapped.
        EventLogger.logEvent(110, "");
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onException(String desc) {
        // Four callbacks share code 112 and are told apart only by their text: onException with
        // its description, onNotSDCard, onCheckVersionFailure and onNetWorkError.
        EventLogger.logEvent(112, "onException " + desc);
        if (listener != null) {
            listener.onException(desc);
        }
    }

    @Override
    public void onNotSDCard() {
        EventLogger.logEvent(112, "onNotSDCard");
        if (listener != null) {
            listener.onNotSDCard();
        }
    }

    @Override
    public void onComplete() {
        EventLogger.logEvent(113, "");
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onInstallStart() {
        EventLogger.logEvent(114, "");
        if (listener != null) {
            listener.onInstallStart();
        }
    }

    @Override
    public void onInstallComplete() {
        EventLogger.logEvent(115, "");
        if (listener != null) {
            listener.onInstallComplete();
        }
    }

    @Override
    public void onFinish() {
        EventLogger.logEvent(116, "");
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onCheckVersionFailure() {
        EventLogger.logEvent(112, "onCheckVersionFailure");
        if (listener != null) {
            listener.onCheckVersionFailure();
        }
    }

    @Override
    public void onNetWorkError() {
        EventLogger.logEvent(112, "onNetWorkError");
        if (listener != null) {
            listener.onNetWorkError();
        }
    }

    /**
     * From here on the five callbacks record no event; they only forward.
     */
    @Override
    public void onNotNewVersion() {
        if (listener != null) {
            listener.onNotNewVersion();
        }
    }

    @Override
    public void onNormalUpdateLoading() {
        if (listener != null) {
            listener.onNormalUpdateLoading();
        }
    }

    @Override
    public void onForceUpdateLoading() {
        if (listener != null) {
            listener.onForceUpdateLoading();
        }
    }

    @Override
    public void onCancelNormalUpdate() {
        if (listener != null) {
            listener.onCancelNormalUpdate();
        }
    }

    @Override
    public void onCancelForceUpdate() {
        if (listener != null) {
            listener.onCancelForceUpdate();
        }
    }
}
