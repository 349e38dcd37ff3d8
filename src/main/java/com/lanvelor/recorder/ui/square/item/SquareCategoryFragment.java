/*
 * Shows one game's videos from SquareCategoryPresenter in the list the base fragment provides. The
 * game id travels as a String argument and is parsed when the presenter is made, and the first
 * load starts lazily with the refresh spinner on. Each load marks loading as started, and both
 * showGameVideos and stateError end it and hide the spinner, so a failed load does not leave the
 * list stuck loading.
 */
package com.lanvelor.recorder.ui.square.item;

import android.os.Bundle;
import android.view.View;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.ListBaseFragment;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.ui.square.gamecat.GameCatVideoItem;
import com.lanvelor.recorder.ui.square.gamecat.GameCatVideoItemViewBinder;

import java.util.List;

/**
 * The videos of one game, two to a row, with pull-to-refresh and load-more.
 */
public class SquareCategoryFragment extends ListBaseFragment<SquareCategoryPresenter> implements SquareCategoryContract.View {

    private static final String KEY_GAME_ID = "gameId";

    public static SquareCategoryFragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putString(KEY_GAME_ID, gameId);
        SquareCategoryFragment fragment = new SquareCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // A game id that is not a decimal int makes parseInt throw here.
        mPresenter = new SquareCategoryPresenter(Integer.parseInt(getArguments().getString(KEY_GAME_ID)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    protected void onViewInit(View view) {
        super.onViewInit(view);
        adapter.register(GameCatVideoItem.class, new GameCatVideoItemViewBinder());
    }

    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {
        setRefresh(true);
        loadData(true);
    }

    @Override
    protected void loadData(boolean reset) {
        notifyLoadingStarted();
        mPresenter.requestGameVideos(reset);
    }

    @Override
    public void showGameVideos(List<VideoBean> videos, boolean reset) {
        if (reset) {
            // Only a reset load drops the rows shown; a next page is appended.
            items.clear();
        }
        items.addAll(GameCatVideoItem.rowsOf(videos));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        notifyLoadingFinished();
        setRefresh(false);
    }

    @Override
    public void stateError() {
        notifyLoadingFinished();
        setRefresh(false);
    }
}
