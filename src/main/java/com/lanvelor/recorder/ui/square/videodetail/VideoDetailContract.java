/*
 * Declares the calls between the video detail screen and its presenter. The presenter loads and
 * records, and the view gets a success or failure callback for each of the two loads.
 */
package com.lanvelor.recorder.ui.square.videodetail;

import com.lanvelor.recorder.base.MvpView;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.model.bean.VideoDetailBean;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import java.util.List;

/**
 * Contract between the video detail screen and its presenter.
 */
public interface VideoDetailContract {
    interface View extends MvpView {
        void hideLoading();

        void showLoading();

        /**
         * Each load reports to its own pair, so details and recommendations can succeed or fail
         * independently.
         */
        void onVideoDetailSucceed(ApiHttpResponse<VideoDetailBean> response);

        void onVideoDetailFailed(String msg);

        void onRecommendVideosSucceed(ApiHttpResponse<List<VideoBean>> response);

        void onRecommendVideosFailed(String msg);
    }

    interface Presenter {
        /**
         * The video's details and the videos recommended with it.
         */
        void loadVideoDetail(int videoId);

        /**
         * Takes the id as a string, unlike the integer ids of the other calls.
         */
        void countEnterVideoPage(String videoId);

        void recordPlayVideo(int videoId, int sourceType);

        void recordLoadingDuration(int recordId);

        void recordPlayWholeVideo(int recordId);

        void recordPlayDuration(int recordId, int playDurationInSec);

        void recordFirstPlayDuration(int recordId, int firstPlayDurationInSec);
    }
}
