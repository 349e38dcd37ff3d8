/*
 * Shows one swipeable page per game category, each page a SquareCategoryFragment built from that
 * game's id, with a scrollable strip of text tabs above it. Launch values arrive through ARouter
 * injection in initPresenter, which passes the index and category list to the presenter.
 * initEventAndData later builds the pager and tabs from the same list. curGameIndex is shared
 * state: it chooses the first page and tab shown and is updated whenever a tab is selected. Tab
 * colors are switched by hand in the selection listener because every tab is a custom TextView.
 */
package com.lanvelor.recorder.ui.square.gamecat;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.base.BaseActivity;
import com.lanvelor.recorder.model.bean.SquareGamesBean;
import com.lanvelor.recorder.ui.common.SupportFragmentPagerAdapter;
import com.lanvelor.recorder.ui.square.item.SquareCategoryFragment;
import com.lanvelor.recorder.ui.square.multitype.sqcategory.SquareGameCategories;

import java.util.List;

import tutu.DensityUtil;

@Route(path = "/act/video/game")
public class GameCatVideoActivity extends BaseActivity<GameCatVideoPresenter> implements GameCatVideoContract.View {
    /**
     * Tab height in pixels for 45dp, computed once from the application context; each tab is twice
     * this wide.
     */
    private final static int DP_45 = DensityUtil.dpToPx(RecorderApplication.getContext(), 45);
    @BindView(R.id.topbar_back)
    ImageView topbarBack;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Autowired
    int curGameIndex;
    @Autowired
    SquareGameCategories gameList;
    /**
     * Holds one fragment per category in list order, so an array index equals its tab position.
     */
    private SquareCategoryFragment[] squareCategoryFragments;

    @OnClick(R.id.topbar_back)
    public void onBack() {
        super.onBackPressedSupport();
    }

    @Override
    protected void initPresenter() {
        // Must run before the presenter is built so that curGameIndex and gameList hold the intent
        // values rather than their defaults.
        ARouter.getInstance().inject(this);
        // A missing gameList gives the presenter a null list.
        mPresenter = new GameCatVideoPresenter(curGameIndex, gameList != null ? gameList.categories : null);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gamecatvideo;
    }


    /**
     * Replaces the tabs with one centered TextView per game, all in the unselected style. The
     * listener added afterwards keeps tab styles, the visible page and curGameIndex in step with
     * the selection.
     */
    private void initTabs(List<SquareGamesBean.GamesEntity> games) {
        tabLayout.removeAllTabs();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (SquareGamesBean.GamesEntity entity : games) {
            TextView customTabView = new TextView(this);
            customTabView.setText(entity.getGame_name());
            customTabView.setGravity(Gravity.CENTER);
            customTabView.setTextSize(11);
            // Each tab is DP_45 * 2 wide and DP_45 high, which is 90dp by 45dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DP_45 * 2, DP_45);
            customTabView.setLayoutParams(lp);
            setTabStyleIsSelected(false, customTabView);
            tabLayout.addTab(tabLayout.newTab().setCustomView(customTabView));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabStyleIsSelected(true, tab.getCustomView());
                viewpager.setCurrentItem(tab.getPosition(), true);
                // Records the chosen position so that curGameIndex always reflects the user's
                // latest tab.
                curGameIndex = tab.getPosition();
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
     * Creates a fragment from each game's id, installs the fragments in the pager and links the
     * tab strip to the pager.
     */
    private void initPager(List<SquareGamesBean.GamesEntity> games) {
        int gameCount = games.size();
        squareCategoryFragments = new SquareCategoryFragment[gameCount];
        for (int i = 0; i < gameCount; i++) {
            SquareCategoryFragment squareCategoryFragment = SquareCategoryFragment.newInstance(games.get(i).getGame_id());
            squareCategoryFragments[i] = squareCategoryFragment;
        }
        viewpager.setAdapter(new SupportFragmentPagerAdapter(getSupportFragmentManager(), squareCategoryFragments));
        // A limit equal to the game count keeps every page's fragment alive once it has been
        // created. With 5 games, up to 5 pages on each side stay retained, so switching tabs does
        // not rebuild them.
        viewpager.setOffscreenPageLimit(gameCount);
        tabLayout.setupWithViewPager(viewpager);
    }

    /**
     * When selected, paints the pressed background with white text. Otherwise it paints the normal
     * background with the setting item text color. The text color is applied only when the view is
     * a TextView.
     */
    private void setTabStyleIsSelected(boolean isSelected, View view) {
        view.setBackgroundColor(isSelected ? ContextCompat.getColor(this, R.color.color_radio_button_pressed)
                : ContextCompat.getColor(this, R.color.color_radio_button_normal));
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(isSelected ? Color.WHITE : ContextCompat.getColor(this, R.color.color_setting_item_text));
        }
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {

        // When no list was passed, or the list is empty, nothing is built and the pager and tabs
        // stay blank.
        if (gameList == null || gameList.categories.isEmpty()) return;
        initPager(gameList.categories);
        // Runs after initPager, so removeAllTabs discards the tabs that setupWithViewPager created
        // and puts the custom text tabs in their place.
        initTabs(gameList.categories);
        // curGameIndex is used as a list position; for example, 2 opens the third game.
        viewpager.setCurrentItem(curGameIndex);
        // The starting tab is styled as selected explicitly, since every tab was created with the
        // unselected style.
        setTabStyleIsSelected(true, tabLayout.getTabAt(curGameIndex).getCustomView());
    }

    @Override
    public void showGameCatVideos() {

    }
}
