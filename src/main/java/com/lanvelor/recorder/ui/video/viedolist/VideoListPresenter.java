/*
 * Presenter with nothing of its own beyond BasePresenter, created by initPresenter.
 */
package com.lanvelor.recorder.ui.video.viedolist;

import com.lanvelor.recorder.base.BasePresenter;

public class VideoListPresenter extends BasePresenter<VideoListContract.View> implements VideoListContract.Presenter {
}
