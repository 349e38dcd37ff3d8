/*
 * Presenter for VideoRecordContract.View, adding no members to BasePresenter.
 */
package com.lanvelor.recorder.ui.record;

import com.lanvelor.recorder.base.BasePresenter;

public class VideoRecordPresenter extends BasePresenter<VideoRecordContract.View> implements VideoRecordContract.Presenter {
}
