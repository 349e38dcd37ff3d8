/*
 * Contract for the home screen: the presenter takes a request with an id, and the view shows or
 * hides loading and receives either success or a failure tip.
 */
package com.lanvelor.recorder.ui.home;

import com.lanvelor.recorder.base.MvpView;

public interface HomeContract {

    interface Presenter {
        void requestIsUpload(String id);
    }

    interface View extends MvpView {
        void showLoading();

        void hideLoading();

        void requestIsUploadSuccess();

        void requestIsUploadFail(String tip);
    }
}
