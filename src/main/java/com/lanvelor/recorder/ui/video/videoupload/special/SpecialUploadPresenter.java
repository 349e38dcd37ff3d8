/*
 * Presenter for the special upload view; all of its behaviour comes from BasePresenter.
 */
package com.lanvelor.recorder.ui.video.videoupload.special;

import com.lanvelor.recorder.base.BasePresenter;

public class SpecialUploadPresenter extends BasePresenter<SpecialUploadContract.View> implements SpecialUploadContract.Presenter {
}
