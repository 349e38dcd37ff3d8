/*
 * Empty view and presenter interfaces pairing RecordFragment with VideoRecordPresenter.
 */
package com.lanvelor.recorder.ui.record;

import com.lanvelor.recorder.base.MvpView;

public interface VideoRecordContract {

    interface View extends MvpView {

    }

    interface Presenter {
    }
}
