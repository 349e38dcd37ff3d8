/*
 * MVP contract for the square screen. The presenter takes a single load request, and the view gets
 * one callback per kind of result.
 */
package com.lanvelor.recorder.ui.square;

import com.lanvelor.recorder.base.MvpView;
import com.lanvelor.recorder.ui.square.multitype.banner.SquareBanners;
import com.lanvelor.recorder.ui.square.multitype.gamev.SquareGameVideo;
import com.lanvelor.recorder.ui.square.multitype.sqcategory.SquareGameCategories;
import com.lanvelor.recorder.ui.square.multitype.topic.SquareGameTopic;

public interface SquareContract {
    interface View extends MvpView {
        /**
         * Called by the presenter to clear the current list before a fresh first page is filled.
         */
        void resetView();

        void getGameVideosSuccess(SquareGameCategories squareGame);

        void getGameVideosFail();

        void getBannersSuccess(SquareBanners banners);

        void getBannersFail();

        void addSquareGameTopic(SquareGameTopic squareGameTopic);

        void addSquareGameVideo(SquareGameVideo squareGameVideo);
    }

    interface Presenter {

        /**
         * true reloads from page 0 with banners, categories and videos; false fetches only the
         * next page of videos.
         */
        void requestSquareData(boolean reset);
    }
}
