/*
 * Shows a two-column grid of video items for one category or game, fetched page by page through
 * VideosPresenter, and switches between the grid and the loading, error and empty panels.
 * requestList stores its isFirst and loadMore flags in fields, and the presenter callbacks read
 * those fields to choose between building a new adapter and adding to the existing one. START
 * advances by NUM for each load-more, while the first request and the reload button reset it to 0.
 * The id must be set, and categoryType too if the recommend path is wanted, before onViewCreated
 * issues the first request.
 */
package com.lanvelor.recorder.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.MvpFragment;
import com.lanvelor.recorder.mvp.bean.BaseBean;
import com.lanvelor.recorder.mvp.bean.VideosBean;
import com.lanvelor.recorder.widget.LoadMoreRecyclerView;

import java.util.List;

import tutu.NetworkUtil;
import tutu.VideosAdapter;
import tutu.VideosPresenter;
import tutu.VideosView;

/**
 * A simple {@link MvpFragment} subclass.
 * Use the {@link SquareItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SquareItemFragment extends MvpFragment<VideosPresenter> implements VideosView {

    /**
     * Shown in place of the grid in the loading, error and empty states; normalShow is the only
     * method that hides it.
     */
    @Bind(R.id.layout_tips)
    NestedScrollView nestedScrollView;
    @Bind(R.id.recycler_view_live_home)
    LoadMoreRecyclerView recyclerViewLiveHome;

    private RelativeLayout loadingLayout;
    private LinearLayout errorLayout;
    private LinearLayout emptyLayout;
    private ImageView gifView;
    /**
     * Taken from gifView's background; each show method stops it, so it runs only until the first
     * reply or error.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Created only by initGridView on a first-page reply; until then refresh does nothing.
     */
    private VideosAdapter adapter;

    /**
     * Delays load-more requests by one second; onDestroyView drops pending posts so none run
     * against unbound views.
     */
    private final Handler handler = new Handler();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String TAG = "SquareFragment";

    /**
     * Offset of the page being requested and page size; with NUM 10, two load-mores give START 0,
     * 10, 20.
     */
    private int START = 0;
    private int NUM = 10;

    private String index;
    /**
     * Passed to Integer.valueOf in requestList, so it must hold a number whenever a request is
     * made.
     */
    private String id;

    /**
     * Overwritten by every requestList call and read by the success callbacks, so a reply is
     * handled by the flags of the latest request.
     */
    private boolean isFirst;
    private boolean loadMore;

    /**
     * 1 sends requests to the recommend call; any other value, including the default 0, sends them
     * to the game call.
     */
    private int categoryType;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param index 在列表中的位置
     * @param id    对应的类别ID或游戏ID
     * @return SquareItemFragment实例
     */
    public static SquareItemFragment newInstance(String index, String id) {
        SquareItemFragment fragment = new SquareItemFragment();
        // Arguments go in a Bundle so they are kept when the fragment is recreated; onCreate reads
        // them back.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, index);
        args.putString(ARG_PARAM2, id);
        fragment.setArguments(args);
        return fragment;
    }

    public SquareItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments index and id stay null until setGameClassId supplies an id.
        if (getArguments() != null) {
            index = getArguments().getString(ARG_PARAM1);
            id = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_square_item, container, false);
        ButterKnife.bind(this, view);

        // These views are found by hand rather than bound; gifView is searched inside
        // loadingLayout.
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        gifView = (ImageView) loadingLayout.findViewById(R.id.gif_view);

        // The tips container stays visible and the grid hidden until the first reply picks a
        // state.
        nestedScrollView.setVisibility(View.VISIBLE);
        recyclerViewLiveHome.setVisibility(View.GONE);

        initLoadingAnimation();

        // Reload resets START to the first page. It passes first=true, so the reply rebuilds the
        // adapter rather than appending.
        Button errorBtn = (Button) errorLayout.findViewById(R.id.network_error_reload);
        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                START = 0;
                requestList(START, NUM, false, true);
            }
        });

        // Must follow ButterKnife.bind, because initView uses recyclerViewLiveHome.
        initView();

        return view;
    }

    /**
     * True when the grid's layout manager's t() reports 0 or when the error or empty panel is
     * showing; the cast relies on initView having set a GridLayoutManager.
     */
    public boolean isListViewToTop() {
        if ((recyclerViewLiveHome != null && recyclerViewLiveHome.getLayoutManager() != null &&
                ((GridLayoutManager) recyclerViewLiveHome.getLayoutManager()).t() == 0) || errorLayout.isShown() || emptyLayout.isShown()) {
            return true;
        } else
            return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each new view starts again from the first page with first=true, so the reply builds a
        // new adapter.
        START = 0;
        requestList(START, NUM, false, true);
    }

    @Override
    protected VideosPresenter createPresenter() {
        return new VideosPresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending delayed load-more runnables are removed before the views are unbound.
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initView() {
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.b(GridLayoutManager.VERTICAL);
        recyclerViewLiveHome.setLayoutManager(manager);
        recyclerViewLiveHome.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After a one-second delay the offset moves one page on and the next page is
                // requested as an append; for example START 10 becomes 20.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        START = START + NUM;
                        requestList(START, NUM, true, false);
                    }
                }, 1000);
            }

            @Override
            public void stopLoadImageWhenScrolling() {
                // Pauses and resumes Fresco's shared image pipeline, which affects image loading
                // across the whole app, not just this grid.
                Fresco.getImagePipeline().pause();
            }

            @Override
            public void resumeLoadImageWhenScrolling() {
                Fresco.getImagePipeline().resume();
            }
        });
    }

    private void initLoadingAnimation() {
        // The cast needs the background to be an AnimationDrawable; a missing background gives
        // null, which every later use checks.
        loadingAnimation = (AnimationDrawable) gifView.getBackground();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    private void requestList(int start, int num, boolean isLoadMore, boolean first) {
        isFirst = first;
        loadMore = isLoadMore;
        // Without a network the error panel is shown and nothing is requested, though the flags
        // above are already updated.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            errorShow();
        } else {
            if (categoryType == 1) {
                // 推荐
                requestRecomVideos(Integer.valueOf(id), start, num, isLoadMore, first);
            } else {
                // 游戏
                requestGameVideos(Integer.valueOf(id), start, num, isLoadMore, first);
            }
        }
    }

    private void requestRecomVideos(int uid, int start, int num, boolean isLoadMore, boolean isFirst) {
        // Only isLoadMore reaches the presenter; first-page handling comes from the isFirst field,
        // not from this parameter.
        mvpPresenter.getRecomVideos(uid, start, num, isLoadMore);
    }


    private void requestGameVideos(int gameId, int start, int num, boolean isLoadMore, boolean isFirst) {
        mvpPresenter.getGameVideos(gameId, start, num, isLoadMore);
    }


    private void initGridView(List<VideosBean.DataEntity> dataEntityList) {
        // Each call replaces the adapter with one wrapping the given list.
        adapter = new VideosAdapter(getContext(), dataEntityList);
        if (recyclerViewLiveHome != null) {
            recyclerViewLiveHome.setAdapter(adapter);
        }
    }

    private void refresh(List<VideosBean.DataEntity> dataEntityList, boolean isLoadMore) {
        if (adapter != null) {
            if (isLoadMore) {
                // A short appended page ends paging: 7 items when NUM is 10 turns load-more off.
                if (dataEntityList.size() < NUM) {
                    recyclerViewLiveHome.setCanLoadMore(false);
                }
                adapter.addData(dataEntityList);
            } else {
                // Without the append flag the adapter's data is replaced rather than extended.
                adapter.setData(dataEntityList);
            }
        }
    }

    public void setCanListLoadMore(boolean canListLoadMore) {
        // Guarded because the bound view is null after unbind.
        if (recyclerViewLiveHome != null) {
            recyclerViewLiveHome.setCanLoadMore(canListLoadMore);
        }

    }

    private void emptyShow() {
        // Each show method sets all five views, so exactly one of grid, empty, error or loading is
        // visible afterwards.
        nestedScrollView.setVisibility(View.VISIBLE);
        recyclerViewLiveHome.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void errorShow() {
        nestedScrollView.setVisibility(View.VISIBLE);
        recyclerViewLiveHome.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        errorLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void normalShow() {
        nestedScrollView.setVisibility(View.GONE);
        recyclerViewLiveHome.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Nothing happens here; the loading panel is visible from onCreateView until a show method
     * hides it.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void getGamesSuccess(BaseBean baseBean) {
        VideosBean data = (VideosBean) baseBean;
        int code = data.getCode();
        String msg = data.getMsg();
        //code为1，获取成功
        if (code == 1) {
            List<VideosBean.DataEntity> dataEntityList = data.getData();
            if (isFirst) {
                if (dataEntityList.size() == 0) {
                    emptyShow();
                } else {
                    normalShow();
                    initGridView(dataEntityList);
                }

                // Load-more stays on only after a full first page: 10 items with NUM 10 enables
                // it, 9 disables it.
                if (dataEntityList.size() < NUM) {
                    setCanListLoadMore(false);
                } else {
                    setCanListLoadMore(true);
                }
            } else {
                refresh(dataEntityList, loadMore);
            }
        } else {
            errorShow();
            Toast.makeText(getContext(), "msg:" + msg, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void getRecomSuccess(BaseBean baseBean) {
        VideosBean data = (VideosBean) baseBean;
        int code = data.getCode();
        String msg = data.getMsg();
        //code为1，获取成功
        if (code == 1) {
            List<VideosBean.DataEntity> dataEntityList = data.getData();
            if (isFirst) {
                // Unlike the game path, the adapter is built even for an empty list and the
                // load-more switch is left as it was.
                initGridView(dataEntityList);
                // 刷新时为空显示为空页面
                if (dataEntityList.size() == 0) {
                    emptyShow();
                } else {
                    normalShow();
                }
            } else {
                refresh(dataEntityList, loadMore);
            }
        } else {
            errorShow();
            Toast.makeText(getContext(), "msg:" + msg, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void getGamesFail(String errMsg, boolean loadMore) {
        // The load-more spinner is ended, but the error panel still replaces the grid on a failed
        // append.
        if (loadMore) {
            if (recyclerViewLiveHome != null) {
                recyclerViewLiveHome.finishLoadMore();
            }
        }
        errorShow();
        Toast.makeText(getContext(), "msg:" + errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getRecomFail(String errMsg) {
        // Unlike getGamesFail, the load-more spinner is not ended here.
        errorShow();
        Toast.makeText(getContext(), "msg:" + errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading(boolean isLoadMore) {
        // Only the load-more indicator is ended; first-page states are set by the success and fail
        // callbacks.
        if (isLoadMore) {
            if (recyclerViewLiveHome != null) {
                recyclerViewLiveHome.finishLoadMore();
            }
        }
    }

    public String getGameClassId() {
        return id;
    }

    /**
     * Replaces the id read from the arguments; the next request parses this value.
     */
    public void setGameClassId(String id) {
        this.id = id;
    }

    public int getCategoryType() {
        return categoryType;
    }

    /**
     * Must be set before the first request to route it to the recommend call.
     */
    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }
}
