/*
 * Declares empty view and presenter roles for the special upload screen.
 */
package com.lanvelor.recorder.ui.video.videoupload.special;

import com.lanvelor.recorder.base.MvpView;

public interface SpecialUploadContract {

    interface View extends MvpView {

    }

    interface Presenter {


    }
}
