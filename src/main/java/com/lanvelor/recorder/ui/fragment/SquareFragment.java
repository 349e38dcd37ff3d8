/*
 * Shows a banner above a scrollable row of category tabs, with a ViewPager that holds one
 * SquareItemFragment per category. Data comes through SquarePresenter: loadCategories answers in
 * getGamesSuccess or getGamesFail, and loadBanner answers in getBannerSuccess. A successful
 * category response becomes a list of GameCategoryBean, recommendations first and then games. That
 * list rebuilds the tabs and the pages, and the pages are reused when their class id and type
 * still match. Pull-to-refresh is allowed only while the AppBar is expanded and the current page's
 * list is at its top. currentPage is kept in sync by the page listener and read by the refresh
 * callbacks.
 */
package com.lanvelor.recorder.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.MvpFragment;
import com.lanvelor.recorder.mvp.bean.BannerBean;
import com.lanvelor.recorder.mvp.bean.BaseBean;
import com.lanvelor.recorder.mvp.bean.GameCategoryBean;
import com.lanvelor.recorder.mvp.bean.SquareGamesBean;
import com.lanvelor.recorder.uilib.ultraptr.PtrFrameLayout;
import com.lanvelor.recorder.widget.BannerView;
import com.lanvelor.recorder.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tutu.DensityUtil;
import tutu.Logger;
import tutu.NetworkUtil;
import tutu.SettingsPrefs;
import tutu.SquarePresenter;
import tutu.SquareView;

public class SquareFragment extends MvpFragment<SquarePresenter> implements SquareView {

    @Bind(R.id.viewpager_category)
    ViewPager viewpagerCategory;
    private static final String ARG_PARAM1 = "param1";
    private static final String TAG = "SquareFragment";

    @Bind(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @Bind(R.id.mPullToRefreshLayout)
    PullToRefreshLayout mPullToRefreshLayout;
    @Bind(R.id.tabLayout)
    TabLayout mTabLayout;
    @Bind(R.id.bannerView)
    BannerView bannerView;
    @Bind(R.id.layout_banner_container)
    FrameLayout bannerContainer;

    @Bind(R.id.tab_loading_layout)
    View loadingView;
    private ImageView imgLoading;

    private LinearLayout llErrorLayout;
    private AnimationDrawable loadingAnimation;

    /**
     * Written by PageChangeListener.onPageSelected and used as the index into both fragmentList
     * and gameList by the refresh callbacks.
     */
    private volatile int currentPage = 0;
    /**
     * Only setTabAndFragment reads this flag, and it clears it after the first successful category
     * load.
     */
    private boolean isFirstStart = true;
    private ImageView imgLoadingError;  // 网络异常
    private TextView tvLoadingError;
    private Button btnReload;

    private String mParam1;
    private ScrollPagerAdapter scrollPagerAdapter;

    /**
     * Holds the pages in the same order as gameList, so index i in one list matches tab i and page
     * i.
     */
    List<SquareItemFragment> fragmentList = new ArrayList<SquareItemFragment>();
    //列表游戏的信息
    private List<GameCategoryBean> gameList;
    /**
     * Set in onRefreshBegin and never cleared in this class. Once a refresh has happened, each
     * later successful load tries to reselect curSelectGame.
     */
    private boolean isPullToRefreshNow = false;
    /**
     * The category that was selected when the refresh began. It is matched with equals against the
     * rebuilt list to restore the selection.
     */
    private GameCategoryBean curSelectGame;
    /**
     * 90 dp converted to pixels, the same width setGameTabItem gives each tab's custom view.
     */
    private int tabItemWidth = 0;
    @Bind(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    // Set only while the AppBar is fully expanded.
    private AtomicBoolean canPullToRefresh;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment SquareFragment.
     */
    public static SquareFragment newInstance(String param1) {
        // The argument stored under ARG_PARAM1 is read back into mParam1 by onCreate.
        SquareFragment fragment = new SquareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        // The error layout's child views are looked up by hand, so they are set even though they
        // are not ButterKnife fields.
        llErrorLayout = (LinearLayout) view.findViewById(R.id.tab_error_layout);
        imgLoadingError = (ImageView) llErrorLayout.findViewById(R.id.img_loading_error);
        tvLoadingError = (TextView) llErrorLayout.findViewById(R.id.tv_loading_error);
        btnReload = (Button) llErrorLayout.findViewById(R.id.network_error_reload);
        tabItemWidth = DensityUtil.dip2px(getContext(), 90);
        // Must run before loadingView, appBarLayout and mPullToRefreshLayout are used below,
        // because they stay null until bound.
        ButterKnife.bind(this, view);
        imgLoading = (ImageView) loadingView.findViewById(R.id.gif_view);
        // The loading image's background is expected to be a frame animation. The null check
        // covers a view that has no background.
        loadingAnimation = (AnimationDrawable) imgLoading.getBackground();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
        // Starts false, so pulling is refused until the AppBar first reports an offset.
        canPullToRefresh = new AtomicBoolean(false);
        // Stays hidden until a category response with code 1 makes it visible.
        mPullToRefreshLayout.setVisibility(View.INVISIBLE);
        mPullToRefreshLayout.setResistance(1.7f);
        mPullToRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        mPullToRefreshLayout.setDurationToClose(200);
        mPullToRefreshLayout.setDurationToCloseHeader(1000);  //回弹延时
        mPullToRefreshLayout.setPullToRefreshEnabled(true);

        // 监听AppBar的滚动.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the AppBar is expanded and negative once it scrolls up. For
                // example, -120 blocks pulling.
                if (i >= 0) {
                    canPullToRefresh.set(true);
                } else {
                    canPullToRefresh.set(false);
                }
            }
        });

        mPullToRefreshLayout.setPullToRefreshLayoutListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the header is fully expanded and the current page's
                // list is scrolled to its top. A refresh before any fragment exists is refused.
                // currentPage is range-checked here, as in onRefreshBegin.
                if (canPullToRefresh.get()
                        && fragmentList != null
                        && fragmentList.size() > 0
                        && currentPage < fragmentList.size()
                        && fragmentList.get(currentPage).isListViewToTop()) {
                    return true;
                }
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Tells getGamesSuccess to restore the previously selected tab after the
                // categories reload.
                isPullToRefreshNow = true;
                //下拉刷新暂时不加载GridView
                if (fragmentList != null
                        && fragmentList.size() > 0
                        && currentPage < fragmentList.size()) {
                    fragmentList.get(currentPage).setCanListLoadMore(false);
                }
                // Captures the selected category before gameList is replaced by the reload.
                if (gameList != null && gameList.size() > currentPage) {
                    curSelectGame = gameList.get(currentPage);
                }
                // Closes the refresh header after a fixed 1000 ms, whether or not the reloads have
                // answered. The null check covers a view that was unbound during that delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPullToRefreshLayout == null) {
                            return;
                        }
                        mPullToRefreshLayout.refreshComplete();
                        if (fragmentList != null
                                && fragmentList.size() > 0
                                && currentPage < fragmentList.size()) {
                            //下拉刷新完成之后，允许加载更多
                            fragmentList.get(currentPage).setCanListLoadMore(true);
                        }
                    }
                }, 1000);
                // A refresh reloads both the banner and the category list.
                getBanner();
                initTabView();
            }
        });

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewpagerCategory.setOffscreenPageLimit(4);
        initTabView();
        // Shows the error layout at once when there is no network. The category request is still
        // sent.
        errorShow();
        getBanner();
        // A tap on Reload retries only while a network is available. Otherwise it does nothing.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    initTabView();
                    getBanner();
                }
            }
        });
    }


    @Override
    protected SquarePresenter createPresenter() {
        return new SquarePresenter(this);
    }

    private void errorShow() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            isLoadAllFailure(true);
        } else {
            isLoadAllFailure(false);
        }
    }

    /**
     * Returns false once the views are unbound and bannerView is null.
     */
    public boolean isShown() {
        return bannerView != null ? bannerView.isShown() : false;
    }

    public void scrollToTop() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Passing false only hides the error layout and leaves the loading view as it is. Passing true
     * also hides the loading animation and picks the message by network state: offline gives the
     * network_error icon, and online gives the generic loading error.
     */
    private void isLoadAllFailure(boolean isFailure) {
        llErrorLayout.setVisibility(isFailure ? View.VISIBLE : View.GONE);
        if (isFailure) {
            loadingView.setVisibility(View.GONE);
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                tvLoadingError.setText("网络中断");
                imgLoadingError.setImageResource(R.drawable.network_error);
            } else {
                tvLoadingError.setText("获取异常");
                imgLoadingError.setImageResource(R.drawable.icon_loading_error);
            }
        }
    }

    /**
     * A response code of 1 means success. Any other code shows the error layout and hides the
     * refresh container.
     */
    @Override
    public void getGamesSuccess(BaseBean baseBean) {
        loadingView.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        final SquareGamesBean squareGamesBean = (SquareGamesBean) baseBean;
        int code = squareGamesBean.getCode();
        String msg = squareGamesBean.getMsg();
        if (code == 1) {
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            List<SquareGamesBean.DataEntity.RecomsEntity> recomsEntityList = squareGamesBean.getData().getRecoms();
            List<SquareGamesBean.DataEntity.GamesEntity> gamesEntityList = squareGamesBean.getData().getGames();
            List<GameCategoryBean> dataList = new ArrayList<>();
            if (recomsEntityList != null && recomsEntityList.size() > 0) {
                // Stores the ids of the first two recommendations. Integer.valueOf throws
                // NumberFormatException if an id is not numeric.
                SettingsPrefs.firstRecomId = Integer.valueOf(recomsEntityList.get(0).getRecom_id());
                if (recomsEntityList.size() > 1) {
                    SettingsPrefs.secondRecomId = Integer.valueOf(recomsEntityList.get(1).getRecom_id());
                }
            }

            // Recommendations get type 1 and games get type 2, and recommendations come first. For
            // example, 2 recommendations and 3 games give tabs 0–1 for recommendations and tabs
            // 2–4 for games.
            if (recomsEntityList != null) {
                for (SquareGamesBean.DataEntity.RecomsEntity recomsEntity : recomsEntityList) {
                    dataList.add(new GameCategoryBean(recomsEntity.getRecom_name(), recomsEntity.getRecom_id(),
                            1));
                }
            }

            if (gamesEntityList != null) {
                for (SquareGamesBean.DataEntity.GamesEntity gamesEntity : gamesEntityList) {
                    dataList.add(new GameCategoryBean(gamesEntity.getGame_name(), gamesEntity.getGame_id(),
                            2));
                }
            }

            // A new adapter starts with an empty list. setTabAndFragment fills it with the reused
            // or new pages.
            scrollPagerAdapter = new ScrollPagerAdapter(getChildFragmentManager(), new ArrayList<SquareItemFragment>());
            viewpagerCategory.setAdapter(scrollPagerAdapter);
            viewpagerCategory.addOnPageChangeListener(new PageChangeListener());
            setTabAndFragment(dataList);
            if (isPullToRefreshNow) {
                for (int i = 0; i < dataList.size(); i++) {
                    // The tab selection is posted 100 ms later, after the newly added tabs are in
                    // place.
                    if (dataList.get(i).equals(curSelectGame)) {
                        viewpagerCategory.setCurrentItem(i);
                        final int indexTab = i;
                        mTabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTabLayout.getTabAt(indexTab).select();
                            }
                        }, 100);
                        break;
                    }
                }
            }
        } else {
            isLoadAllFailure(true);
            mPullToRefreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void getBannerSuccess(BaseBean baseBean) {
        final BannerBean bannerBean = (BannerBean) baseBean;
        int code = bannerBean.getCode();
        String msg = bannerBean.getMsg();
        if (code == 1) {
            final List<BannerBean.DataEntity> bannerList = bannerBean.getData();
            if (bannerList.size() > 0) {
                if (!bannerContainer.isShown()) {
                    bannerContainer.setVisibility(View.VISIBLE);
                }
                try {
                    // A view can have only one parent. Removing all children first detaches
                    // bannerView if it is already inside the container, so addView can add it
                    // again.
                    bannerContainer.removeAllViews();
                    bannerView.setBanners(bannerList);
                    bannerContainer.addView(bannerView);
                    bannerView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    bannerList.clear();
                    bannerContainer.setVisibility(View.GONE);
                }
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getGamesFail(String error) {
        Logger.d(TAG, "getGamesFail:" + error);
        isLoadAllFailure(true);
    }

    @Override
    public void getBannerFail(String error) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * gameList must be set before initScrollFragment reads it. The tabs are built before the
     * pages, so tab i and page i come from the same entry.
     */
    public void setTabAndFragment(List<GameCategoryBean> dataList) {
        this.gameList = dataList;
        initTabLayout(dataList);
        initScrollFragment();
        if (isFirstStart) {
            isFirstStart = false;
        }
    }

    /**
     * 初始化tablayout
     */
    private void initTabLayout(List<GameCategoryBean> dataList) {
        // Removes the old tabs and adds one custom tab per category, styling the first one as
        // selected. The selection listener then keeps the pager on the chosen tab.
        // PageChangeListener does the reverse, so a swipe and a tap each end with the tab and the
        // page in agreement.
        mTabLayout.setVisibility(View.VISIBLE);
        llErrorLayout.setVisibility(View.GONE);
        mTabLayout.removeAllTabs();
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                setGameTabItem(dataList.get(i));
                if (i == 0) {
                    setTabStyleIsSelected(true, mTabLayout.getTabAt(i).getCustomView());
                } else {
                    setTabStyleIsSelected(false, mTabLayout.getTabAt(i).getCustomView());
                }
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabStyleIsSelected(true, tab.getCustomView());
                int pageIndex = tab.getPosition();
                viewpagerCategory.setCurrentItem(pageIndex, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabStyleIsSelected(false, tab.getCustomView());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Reuses an existing page whose class id and type both match. Type is part of the match
     * because a recommendation and a game can share an id. For example, old pages [A/1, B/2] and
     * new data [B/2, C/1] keep B, create C and drop A. An empty gameList leaves the pages
     * unchanged.
     */
    private void initScrollFragment() {
        if (gameList.size() > 0) {
            if (fragmentList == null) {
                fragmentList = new ArrayList<>();
            }
            List<SquareItemFragment> newList = new ArrayList<>();
            for (int i = 0; i < gameList.size(); i++) {
                boolean exist = false;
                SquareItemFragment itemFragment = null;
                for (SquareItemFragment item : fragmentList) {
                    if (item.getGameClassId().equals(gameList.get(i).getClass_id())
                            && item.getCategoryType() == gameList.get(i).getType()) {
                        exist = true;
                        itemFragment = item;
                        break;
                    }
                }
                if (!exist) {
                    // The first argument is the page's index in the new list, given as a string.
                    itemFragment = SquareItemFragment.newInstance(String.valueOf(i),
                            gameList.get(i).getClass_id());
                    itemFragment.setGameClassId(gameList.get(i).getClass_id());
                    itemFragment.setCategoryType(gameList.get(i).getType());
                }
                newList.add(itemFragment);
            }
            // Replaces the contents in place, so this list object stays the one the refresh
            // callbacks index with currentPage.
            fragmentList.clear();
            fragmentList.addAll(newList);
            // The adapter copies the list into its own. notifyDataSetChanged then makes the pager
            // ask again for every page.
            scrollPagerAdapter.setPagerItems(fragmentList);
            scrollPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selected tabs get the pressed background, and other tabs get the normal one. The text
     * colour, white when selected, is set only when the custom view is a TextView, which is what
     * setGameTabItem creates.
     */
    private void setTabStyleIsSelected(boolean isSelected, View tabView) {
        tabView.setBackgroundColor(isSelected ?
                getContext().getResources().getColor(R.color.color_radio_button_pressed)
                : getContext().getResources().getColor(R.color.color_radio_button_normal));
        if (tabView instanceof TextView) {
            TextView childTab = (TextView) tabView;
            childTab.setTextColor(isSelected ? Color.WHITE
                    : getContext().getResources().getColor(R.color.color_setting_item_text));
        }
    }


    /**
     * 设置游戏分类标签
     */
    private void setGameTabItem(GameCategoryBean gameCategoryBean) {
        // Each tab is a centred 90×45 dp TextView with 11 sp text showing the category name.
        TextView customView = new TextView(getContext());
        customView.setText(gameCategoryBean.getClass_name());
        customView.setGravity(Gravity.CENTER);
        customView.setTextSize(11);
        customView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 90),
                DensityUtil.dip2px(getContext(), 45)));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(customView));
    }

    /**
     * Asks the presenter for categories. Nothing is sent while no presenter exists, and the result
     * arrives in getGamesSuccess or getGamesFail.
     */
    private void initTabView() {
        if (null != mvpPresenter) {
            mvpPresenter.loadCategories();
        }
    }

    /**
     * Asks the presenter for the banner. The result arrives in getBannerSuccess or getBannerFail.
     */
    private void getBanner() {
        if (null != mvpPresenter) {
            mvpPresenter.loadBanner();
        }
    }


    /**
     * Serves pages from its own copy of the list, filled by setPagerItems. getItem returns null
     * for a position past the end.
     */
    class ScrollPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        private List<SquareItemFragment> fragmentList;

        public ScrollPagerAdapter(FragmentManager fm, List<SquareItemFragment> fragmentList) {
            super(fm);
            this.fragmentManager = fm;
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.size() > position ? fragmentList.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Marks every page as changed, so after notifyDataSetChanged the pager places each page
         * again, including reordered ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void setPagerItems(List<SquareItemFragment> list) {
            if (list != null) {
                fragmentList.clear();
                fragmentList.addAll(list);
            }
        }

        /**
         * FragmentPagerAdapter finds a stored fragment by this id. Using the fragment's own hash
         * keeps a reused page under the same id at a new position, while a new fragment gets a new
         * id.
         */
        @Override
        public long getItemId(int position) {
            return fragmentList.get(position).hashCode();
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            if (mTabLayout.getTabAt(currentPage) != null) {
                mTabLayout.getTabAt(currentPage).select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
