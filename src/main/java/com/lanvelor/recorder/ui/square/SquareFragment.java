/*
 * Square tab feed: a multi-type RecyclerView of banners, game categories, videos and topics filled
 * by SquarePresenter. Swipe refresh and load-more both go through loadData after a 500 ms delay,
 * guarded by the base class loading flag. The presenter's add callbacks only append to the shared
 * items list. stateMain then removes the load-more footer, passes a copy of the list to the
 * adapter, and switches the StateLayout to content or empty. stateError ends loading the same way
 * but shows the error state instead.
 */
package com.lanvelor.recorder.ui.square;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lorsalix.apollo.core.annotations.Receive;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.base.ListBaseFragment;
import com.lanvelor.recorder.ui.square.multitype.banner.SquareBannerViewBinder;
import com.lanvelor.recorder.ui.square.multitype.banner.SquareBanners;
import com.lanvelor.recorder.ui.square.multitype.common.LoadMoreFooter;
import com.lanvelor.recorder.ui.square.multitype.common.LoadMoreFooterViewBinder;
import com.lanvelor.recorder.ui.square.multitype.gamev.SquareGameItemViewBinder;
import com.lanvelor.recorder.ui.square.multitype.gamev.SquareGameVideo;
import com.lanvelor.recorder.ui.square.multitype.sqcategory.SquareGameCategories;
import com.lanvelor.recorder.ui.square.multitype.sqcategory.SquareGameCategoryViewBinder;
import com.lanvelor.recorder.ui.square.multitype.topic.SquareGameTopic;
import com.lanvelor.recorder.ui.square.multitype.topic.SquareGameTopicViewBinder;
import com.lanvelor.recorder.uilib.state.StateLayout;

import me.drakeet.multitype.Items;

import tutu.DensityUtil;
import tutu.NetworkUtil;

public class SquareFragment extends ListBaseFragment<SquarePresenter> implements SquareContract.View {

    @BindView(R.id.state_layout)
    StateLayout stateLayout;
    /**
     * One footer instance is reused, so onInterceptLoadMore can test for it and stateMain can
     * remove it.
     */
    private LoadMoreFooter footer = new LoadMoreFooter();

    /**
     * Converted to pixels once when the class loads, using the application context.
     */
    public static final int DP_20 = DensityUtil.dpToPx(RecorderApplication.getContext(), 20.0F);

    public static SquareFragment newInstance() {
        return new SquareFragment();
    }

    public SquareFragment() {
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SquarePresenter();
    }

    /**
     * Reacts only when the scroll-to-top event carries tab index 2.
     */
    @Receive("EVENT_UI_SCROLL_TOP")
    public void scrollToTop(int pos) {
        // 2 is the square tab
        if (pos == 2) {
            smoothScrollToPosition(0);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    protected void onViewInit(View view) {
        super.onViewInit(view);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // First item gets DP_20 / 2 below it, each middle item gets DP_20, and the last
                // gets none. With 5 items: position 0 gets 10dp, 1 to 3 get 20dp, 4 gets 0.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.bottom = DP_20 / 2;
                } else if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = DP_20;
                }
            }
        });

        // Tapping the error or empty view retries with a full refresh.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwipeRefresh();
            }
        });
    }

    /**
     * Shows the loading layout and the refresh spinner before the first request starts.
     */
    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {
        stateLoading();
        setRefresh(true);
        onSwipeRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each data class the presenter produces is mapped to its view binder; the adapter comes
        // from the base class.
        adapter.register(SquareBanners.class, new SquareBannerViewBinder());
        adapter.register(SquareGameCategories.class, new SquareGameCategoryViewBinder());
        adapter.register(SquareGameVideo.class, new SquareGameItemViewBinder(1));
        adapter.register(SquareGameTopic.class, new SquareGameTopicViewBinder());
        adapter.register(LoadMoreFooter.class, new LoadMoreFooterViewBinder());
    }

    @Override
    public void onSwipeRefresh() {
        // Skipped while a load is already running; otherwise a full reload starts after 500 ms.
        if (!isLoading()) {
            executeUiWorkDelay(new Runnable() {
                @Override
                public void run() {
                    loadData(true);
                }
            }, 500);
        }
    }

    @Override
    protected boolean onInterceptLoadMore() {
        // The footer is added only once and only when idle, so repeated scroll triggers start one
        // next-page request at a time. Returns true in every case.
        if (!isLoading() && !items.contains(footer)) {
            items.add(footer);
            // The adapter gets a copy, so items appended while loading stay hidden until stateMain
            // publishes them.
            adapter.setItems(new Items(items));
            adapter.notifyDataSetChanged();
            executeUiWorkDelay(new Runnable() {
                @Override
                public void run() {
                    loadData(false);
                }
            }, 500);
        }
        return true;
    }

    @Override
    protected void loadData(boolean reset) {
        // The loading flag is set before the request so that refresh and load-more calls made
        // meanwhile are skipped.
        notifyLoadingStarted();
        mPresenter.requestSquareData(reset);
    }

    @Override
    public void stateMain() {
        // Runs when the presenter's stream completes: it drops the footer, publishes everything
        // collected, and clears both loading indicators.
        items.remove(footer);
        adapter.setItems(new Items(items));
        adapter.notifyDataSetChanged();
        notifyLoadingFinished();
        setRefresh(false);
        if (items.isEmpty()) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
        }
    }

    @Override
    public void stateLoading() {
        stateLayout.showLoading();
    }

    @Override
    public void stateError() {
        notifyLoadingFinished();
        setRefresh(false);
        // Chooses the message by checking the network at the moment of failure; the error text
        // differs for offline and other failures.
        if (!NetworkUtil.isNetworkAvailable(RecorderApplication.getContext())) {
            stateLayout.setError(-1, "网络中断");
        } else {
            stateLayout.setErrorText("获取异常");
        }
        stateLayout.showError();
    }

    @Override
    public void getGameVideosSuccess(SquareGameCategories squareGame) {
        // Only appends; nothing is shown until stateMain publishes the list.
        items.add(squareGame);
    }

    @Override
    public void getGameVideosFail() {
        stateError();
    }

    @Override
    public void getBannersSuccess(SquareBanners banners) {
        // A null or empty banner list is dropped, so no empty banner row is added.
        if (banners.squareBanners != null && !banners.squareBanners.isEmpty()) {
            items.add(banners);
        }
    }

    @Override
    public void getBannersFail() {

    }

    @Override
    public void resetView() {
        // Clears the list in place; the presenter calls this when the first banner arrives on a
        // page-0 load, so refreshed data replaces the old rows.
        items.clear();
    }

    @Override
    public void addSquareGameTopic(SquareGameTopic squareGameTopic) {
        items.add(squareGameTopic);
    }

    @Override
    public void addSquareGameVideo(SquareGameVideo squareGameVideo) {
        items.add(squareGameVideo);
    }
}
