/*
 * Serves the video detail screen. loadVideoDetail starts two server requests, one for the video's
 * details and one for its recommended videos, and each sends its result or error message to its
 * own view callback. Every statistics method passes through track, which sends an event whose id
 * is the value stored by the last countEnterVideoPage, so that call has to come first.
 */
package com.lanvelor.recorder.ui.square.videodetail;

import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.model.bean.VideoDetailBean;
import com.lanvelor.recorder.model.http.callback.CommonSubscriber;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tutu.ApiClient;
import tutu.ApiRxTransformers;
import tutu.EventStats;
import tutu.RequestParams;

/**
 * Loads a video's details and recommendations from the server; the viewing statistics are analytics events about
 * the video last counted by countEnterVideoPage.
 */
public class VideoDetailPresenter extends BasePresenter<VideoDetailContract.View> implements VideoDetailContract.Presenter {

    /**
     * Set only by countEnterVideoPage and read by every event sent from track.
     */
    private String videoId;

    @Override
    public void loadVideoDetail(int videoId) {
        // Registered through addSubscribe like the second request; the two run independently, so
        // either callback may arrive first.
        addSubscribe(ApiClient.getInstance().getVideoInteractionApi()
                .getVideoInfo(videoId, RequestParams.get())
                .compose(ApiRxTransformers.<ApiHttpResponse<VideoDetailBean>>passThrough())
                .subscribeWith(new CommonSubscriber<ApiHttpResponse<VideoDetailBean>>(mView) {
                    @Override
                    public void onNext(ApiHttpResponse<VideoDetailBean> response) {
                        mView.onVideoDetailSucceed(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the exception's message reaches the view.
                        mView.onVideoDetailFailed(e.getMessage());
                    }
                }));
        addSubscribe(ApiClient.getInstance().getVideoInteractionApi()
                .getRecommendedVideosByVideoId(videoId)
                .compose(ApiRxTransformers.<ApiHttpResponse<List<VideoBean>>>passThrough())
                .subscribeWith(new CommonSubscriber<ApiHttpResponse<List<VideoBean>>>(mView) {
                    @Override
                    public void onNext(ApiHttpResponse<List<VideoBean>> response) {
                        mView.onRecommendVideosSucceed(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onRecommendVideosFailed(e.getMessage());
                    }
                }));
    }

    @Override
    public void countEnterVideoPage(String videoId) {
        // Stored before tracking so the enter event already carries this id.
        this.videoId = videoId;
        track("video_detail_enter", null, 0);
    }

    @Override
    public void recordPlayVideo(int videoId, int sourceType) {
        // With source type 2 the event is video_detail_play carrying the stored id and source_type
        // 2.
        track("video_detail_play", "source_type", sourceType);
    }

    @Override
    public void recordLoadingDuration(int recordId) {
        track("video_detail_loaded", null, 0);
    }

    @Override
    public void recordPlayWholeVideo(int recordId) {
        track("video_detail_play_whole", null, 0);
    }

    @Override
    public void recordPlayDuration(int recordId, int playDurationInSec) {
        track("video_detail_play_duration", "duration", playDurationInSec);
    }

    @Override
    public void recordFirstPlayDuration(int recordId, int firstPlayDurationInSec) {
        track("video_detail_first_play_duration", "duration", firstPlayDurationInSec);
    }

    /**
     * Builds the event's parameters: always the id, plus key with its value as text when key is
     * non-null. recordPlayDuration with 45 seconds sends video_detail_play_duration with the id
     * and duration 45; a null key sends the id alone.
     */
    private void track(String event, String key, int value) {
        Map<String, String> params = new HashMap<>();
        params.put("id", videoId);
        if (key != null) {
            params.put(key, String.valueOf(value));
        }
        EventStats.trackEventWithMap(event, params);
    }
}
