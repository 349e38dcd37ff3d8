package com.lanvelor.recorder.ui.square.item;

import com.lanvelor.recorder.base.MvpView;
import com.lanvelor.recorder.model.bean.VideoBean;

import java.util.List;

/**
 * Contract between a game's video list and its presenter.
 */
public interface SquareCategoryContract {
    interface View extends MvpView {
        /**
         * reset is true for the first page, which replaces what the list shows.
         */
        void showGameVideos(List<VideoBean> videos, boolean reset);
    }

    /**
     * Implemented by SquareCategoryPresenter, which answers through View.showGameVideos with the
     * same reset flag.
     */
    interface Presenter {
        /**
         * The first page when reset is true, else the next one.
         */
        void requestGameVideos(boolean reset);
    }
}
