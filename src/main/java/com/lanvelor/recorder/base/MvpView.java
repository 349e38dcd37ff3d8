package com.lanvelor.recorder.base;

import android.content.Context;

/**
 * What every presenter may ask of its view: messages and the three page states.
 */
public interface MvpView {

    void showErrorMsg(String msg);

    void stateError();

    void stateMain();

    void stateLoading();

    void toast(String msg);

    /**
     * A fragment returns null here while it is detached.
     */
    Context getContext();
}
