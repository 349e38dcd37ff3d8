/*
 * Declares the screen's contract: the presenter records a banner visit by id, and the view offers
 * loading hooks.
 */
package com.lanvelor.recorder.ui.square.bannerweb;

import com.lanvelor.recorder.base.MvpView;

public interface BannerWebContract {
    interface Presenter {
        void recordEnterBannerView(int bannerId);
    }

    interface View extends MvpView {
        void showLoading();
        void hideLoading();
    }
}
