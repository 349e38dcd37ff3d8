/*
 * Pairs the screen's view, which must accept showGameCatVideos, with a presenter that must offer
 * requestGameCats.
 */
package com.lanvelor.recorder.ui.square.gamecat;

import com.lanvelor.recorder.base.MvpView;

public interface GameCatVideoContract {
    interface View extends MvpView{
        void showGameCatVideos();
    }


    interface Presenter {
        void requestGameCats();
    }
}
