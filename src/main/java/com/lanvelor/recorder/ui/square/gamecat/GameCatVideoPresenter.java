/*
 * Holds the starting game index and category list passed in by the activity. requestGameCats has
 * no body, so this presenter fetches nothing.
 */
package com.lanvelor.recorder.ui.square.gamecat;

import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.model.bean.SquareGamesBean;

import java.util.ArrayList;

public class GameCatVideoPresenter extends BasePresenter<GameCatVideoContract.View> implements GameCatVideoContract.Presenter {

    /**
     * Position in gameList of the game first shown. gameList is null when the activity received no
     * list.
     */
    int gameIdIndex;
    ArrayList<SquareGamesBean.GamesEntity> gameList;
    public GameCatVideoPresenter(int gameIdIndex, ArrayList<SquareGamesBean.GamesEntity> gameList){
        this.gameIdIndex = gameIdIndex;
        this.gameList = gameList;
    }
    @Override
    public void requestGameCats() {

    }
}
