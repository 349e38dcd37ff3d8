/*
 * Fetches one game's videos eight at a time and passes each page to the view with the reset flag
 * it was requested with, while keeping the index of the last page that arrived.
 */
package com.lanvelor.recorder.ui.square.item;

import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.model.http.callback.CommonSubscriber;

import java.util.List;

import tutu.ApiClient;
import tutu.ApiRxTransformers;

public class SquareCategoryPresenter extends BasePresenter<SquareCategoryContract.View> implements SquareCategoryContract.Presenter {

    private static final int COUNT = 8;

    private final int gameId;

    /**
     * Zero-based page of the game's videos.
     */
    private int page = 0;

    public SquareCategoryPresenter(int gameId) {
        this.gameId = gameId;
    }

    @Override
    public void requestGameVideos(final boolean reset) {
        // With page at 2, a load-more asks for page 3 and a reset asks for page 0.
        final int requestPage = reset ? 0 : page + 1;
        addSubscribe(ApiClient.getInstance().getVideoApi()
                .getGameVideos(gameId, requestPage, COUNT)
                .compose(ApiRxTransformers.<List<VideoBean>>apiResult())
                .compose(ApiRxTransformers.<List<VideoBean>>passThrough())
                .subscribeWith(new CommonSubscriber<List<VideoBean>>(mView) {
                    @Override
                    public void onNext(List<VideoBean> videos) {
                        // Set only on success, so a failed load-more asks for the same page next
                        // time.
                        page = requestPage;
                        mView.showGameVideos(videos, reset);
                    }
                }));
    }
}
