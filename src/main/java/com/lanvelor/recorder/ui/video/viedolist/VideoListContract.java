/*
 * Declares the empty View and Presenter roles that pair the video list fragment with its
 * presenter.
 */
package com.lanvelor.recorder.ui.video.viedolist;

import com.lanvelor.recorder.base.MvpView;

public interface VideoListContract {
    interface View extends MvpView {

    }

    interface Presenter {

    }
}
