/*
 * Hosts a three-tab home screen (record, video list, square). A bottom bar drives a pager that
 * cannot be swiped, and a shared top bar changes its title and buttons with the tab. The video
 * tab's mode is kept in videoSelType: 0 shows import and select, 1 is a delete selection and 2 is
 * an upload selection. Top-bar clicks, Apollo bus events and tab switches change that mode, then
 * updateTitle and onBottomMenuShow redraw the top bar and swap the tab bar for a single action
 * button. Child fragments are created or recovered in onLazyDataInit and looked up lazily by the
 * getters, so actions aimed at an absent child do nothing.
 */
package com.lanvelor.recorder.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.annotations.Receive;
import com.lorsalix.apollo.core.annotations.Sticky;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.base.SimpleFragment;
import com.lanvelor.recorder.model.event.RecordCompletedEvent;
import com.lanvelor.recorder.model.event.VideoListSelTypeChangeEvent;
import com.lanvelor.recorder.ui.common.SupportFragmentPagerAdapter;
import com.lanvelor.recorder.ui.record.RecordFragment;
import com.lanvelor.recorder.ui.square.SquareFragment;
import com.lanvelor.recorder.ui.video.viedolist.VideoListFragment;
import com.lanvelor.recorder.widget.NoScrollViewPager;
import com.lanvelor.recorder.widget.bottombar.BottomBar;
import com.lanvelor.recorder.widget.bottombar.BottomBarTab;

import me.yokeyword.fragmentation.SupportFragment;

import tutu.FileDigestUtils;
import tutu.Logger;
import tutu.RecommendIds;
import tutu.EventStats;
import tutu.ToastUtils;
import tutu.Router;

public class HomeFragment extends SimpleFragment {

    /**
     * Tab indices; they must match the order in which tabs are added in onLazyDataInit, because
     * they index both the bottom bar and mFragments.
     */
    public static final int TAB_RECORD = 0;
    public static final int TAB_VIDEO = 1;
    public static final int TAB_SQUARE = 2;

    /**
     * Sizes mFragments and bounds the tab index accepted by navTo.
     */
    public static final int TAB_SIZE = 3;

    @BindView(R.id.bottom_bar)
    BottomBar mBottomBar;
    @BindView(R.id.home_viewpager)
    NoScrollViewPager homeViewpager;
    @BindView(R.id.tv_home_title)
    TextView cTitle;
    @BindView(R.id.tv_top_left_text)
    TextView topbarLeftText;
    @BindView(R.id.tv_top_right_text)
    TextView topbarRightText;
    @BindView(R.id.iv_setting)
    ImageView topbarRightSetting;

    @BindView(R.id.video_bottom_menu_c)
    LinearLayout botMenuC;

    @BindView(R.id.video_bottom_menu)
    TextView botMenu;
    /**
     * Slot i holds the page for tab i and is handed as a whole to the pager adapter, so pager page
     * i and bottom-bar tab i stay aligned.
     */
    private SupportFragment[] mFragments = new SupportFragment[TAB_SIZE];

    /**
     * Title shown while the video tab is current; bus events replace it, and until then it reads
     * "Video(0)".
     */
    private String vdTitle = "视频(0)";

    /**
     * Mode of the video tab. It is read by updateTitle, onBottomMenuShow and every handler that
     * talks to the video list.
     */
    private int videoSelType = 0;

    ///////////////////////////////////////////////////////////////////////////
    // operate in child FRAGMENT
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 管理列表处理输入文件以及全选，全不选
     */
    @OnClick(R.id.tv_top_left_text)
    public void inputFileClick() {
        // In mode 0 the left button opens the file picker; in mode 1 it selects every video; in
        // mode 2 the button is hidden, so nothing happens.
        if(videoSelType == 0) {
            //input file
            EventStats.trackEvent("importVideo");

            // GET_CONTENT with the openable category limits the picker to items that can be opened
            // as a stream.
            Intent gttintent = new Intent(Intent.ACTION_GET_CONTENT);
            gttintent.setType("*/*"); //无类型限制
            gttintent.addCategory(Intent.CATEGORY_OPENABLE);
            // The result is not handled here; onActivityResult passes it on to the video list
            // fragment, which must recognise request code VideoListFragment.CATEGORY_OPENABLE.
            startActivityForResult(gttintent, VideoListFragment.CATEGORY_OPENABLE);
        } else if(videoSelType == 1) {
            //select all or deselect all
            VideoListFragment frg = getVideoFragment();
            if(frg != null) {
                frg.selectAllVideos();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the video fragment; super and the other
        // children get none.
        if(getVideoFragment() != null) {
            getVideoFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 管理列表右上取消选择类型
     */
    @OnClick(R.id.tv_top_right_text)
    public void onRightTopClick() {
        // From mode 0 the button enters delete selection (mode 1). The switch happens only once
        // the list adapter is ready; otherwise the click is ignored and the mode stays 0.
        if(videoSelType == 0) {
            VideoListFragment frg = getVideoFragment();
            if(frg != null && frg.isAdapterReady()) {
                videoSelType = 1;

                frg.enterSelectMode(videoSelType, true);
                onBottomMenuShow(true);
            }
        } else if(videoSelType == 2 || videoSelType == 1) {
            VideoListFragment frg = getVideoFragment();
            if(frg != null && frg.isAdapterReady()) {
                videoSelType = 0;
                frg.cancelSelectMode(videoSelType);
                onBottomMenuShow(false);
            }
        }
    }

    /**
     * 设置
     */
    @OnClick(R.id.iv_setting)
    public void toSetting() {
        Router.openSettings();
    }

    @OnClick(R.id.video_bottom_menu)
    public void onBottomMenuClick() {
        VideoListFragment frg = getVideoFragment();
        if(frg != null) {
            // Requires the host activity to be a HomeActivity, or the cast throws. The current
            // mode tells the list which action the button stands for.
            frg.onBottomMenuClick(videoSelType, ((HomeActivity)_mActivity).topicId);
        }
    }

    /**
     * Hiding the menu cancels selection in the list and restores the tab bar. Showing it hides the
     * tab bar and labels the one button by mode.
     */
    public void onBottomMenuShow(boolean show) {
        Logger.debug("onBottomMenuShow show:%s videoSelType:%s", show, videoSelType);
        if(!show) {
            VideoListFragment frg = getVideoFragment();
            if(frg != null) {
                frg.cancelSelectMode(videoSelType);
            }
            mBottomBar.setVisibility(View.VISIBLE);
            botMenuC.setVisibility(View.GONE);
        } else {
            mBottomBar.setVisibility(View.GONE);
            botMenuC.setVisibility(View.VISIBLE);
            // Mode 1 gives a red "Delete" button and mode 2 a green "Upload" button. In mode 0 the
            // button keeps whatever text and background it had last.
            if(videoSelType == 1) {
                botMenu.setText("删除");
                botMenu.setBackgroundResource(R.drawable.video_bottom_menu_red_bg);
            } else if(videoSelType == 2) {
                botMenu.setText("上传");
                botMenu.setBackgroundResource(R.drawable.video_bottom_menu_green_bg);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // event bus
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 切换模式以后跟新title
     */
    @Receive("EVENT_UI_VIDEO_LIST_MODE_UPDATE")
    public void onVideoListUpdate(VideoListSelTypeChangeEvent evo) {
        // Type -1 means leave management mode. Any other type carries the new mode, title and
        // bottom-menu visibility.
        if(evo.type == -1) {
            //从管理列表切换到录制列表
            topbarRightText.performClick();
            videoSelType = 0;
        } else {
            videoSelType = evo.type;
            vdTitle = evo.title;

            // The top bar is redrawn only while the video tab is current. Otherwise the new title
            // appears when onTabSelected or onResume calls updateTitle.
            if (mBottomBar != null && mBottomBar.getCurrentItemPosition() == 1) {
                updateTitle(1);
            }

            onBottomMenuShow(evo.showBottom);
        }
    }

    /**
     * 切换选择类型，用于录制
     */
    @Receive("EVENT_UI_VIDEO_LIST_MODE_UPDATE")
    public void onVideoListModeUpdate(Pair<Integer, String> evo) {
        // Changes the mode and title without touching the bottom menu, unlike onVideoListUpdate.
        videoSelType = evo.first;
        vdTitle = evo.second;
        if(mBottomBar != null && mBottomBar.getCurrentItemPosition() == 1) {
            updateTitle(1);
        }
    }

    /**
     * 跟新上拉标题
     */
    @Receive("EVENT_UI_VIDEO_TITLE_UPDATE")
    public void changeTitle(String vdTitle) {
        // Keeps the current mode and replaces only the title.
        onVideoListModeUpdate(new Pair<Integer, String>(videoSelType, vdTitle));
    }

    /**
     * 切换TAB
     */
    @Receive("EVENT_ACT_SWITCH_TAB")
    @Sticky
    public void navTo(Pair<Integer, Integer> evo) {
        // The first value is a tab index and the second is the mode to apply when the target is
        // the video tab. Indices outside 0..2 are ignored.
        if(evo.first < 0 || evo.first >= TAB_SIZE) {
            return;
        }

        //nav to
        if(mBottomBar != null) {
            Logger.debug("nav to cur:%s tar:%s", mBottomBar.getCurrentItemPosition(), evo.first);

            // If the target tab is already showing, the method returns before the mode is applied.
            // For example, (1, 2) while the video tab is current changes nothing.
            if(mBottomBar.getCurrentItemPosition() == evo.first) {
                return;
            }


            mBottomBar.setCurrentItem(evo.first);

            // Example: (1, 2) from the record tab in mode 0 selects the video tab, sets mode 2 in
            // both this fragment and the list, and shows the green upload button.
            if(evo.first == 1 && videoSelType != evo.second) {
                videoSelType = evo.second;
                VideoListFragment frg = getVideoFragment();
                if(frg != null) {
                    frg.setCurrentVideoSelType(evo.second);
                    onBottomMenuShow(true);
                }
            }

        }
    }

    public static HomeFragment newInstance() {
        // The arguments bundle is empty; the fragment reads no arguments.
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {
        // The tab order here must match TAB_RECORD, TAB_VIDEO and TAB_SQUARE.
        mBottomBar.addTab(new BottomBarTab(_mActivity, R.drawable.selector_btn_record, "录制"))
                .addTab(new BottomBarTab(_mActivity, R.drawable.selector_btn_video, "视频"))
                .addTab(new BottomBarTab(_mActivity, R.drawable.selector_btn_square, "广场"));


        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public boolean onInterceptTabSelected(int position) {
                // Returning false lets every tab selection go through.
                return false;
            }

            @Override
            public void onTabSelected(int position, int prePosition) {
                updateTitle(position);

                homeViewpager.setCurrentItem(position, true);


            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                // Reselecting a tab emits the tab position on the scroll-to-top event instead of
                // changing pages.
                Apollo.emit("EVENT_UI_SCROLL_TOP", position);
            }
        });

        // When a RecordFragment is already a child, the other two are also looked up instead of
        // created, so none is duplicated. A slot found empty stays null until a getter looks it up
        // again.
        RecordFragment recFrg = findChildFragment(RecordFragment.class);
        if(recFrg == null) {
            mFragments[TAB_RECORD] = RecordFragment.newInstance();
            // The list starts in the current mode, which is 0 on first creation.
            mFragments[TAB_VIDEO] = VideoListFragment.newInstance(videoSelType);
            mFragments[TAB_SQUARE] = SquareFragment.newInstance();
        }
        else {
            mFragments[TAB_RECORD] = recFrg;
            mFragments[TAB_VIDEO] = findChildFragment(VideoListFragment.class);
            mFragments[TAB_SQUARE] = findChildFragment(SquareFragment.class);
        }

        homeViewpager.setAdapter(new SupportFragmentPagerAdapter(getChildFragmentManager(), mFragments));
        // A limit of 3 exceeds the two other pages, so all three fragments stay alive while any
        // tab is shown.
        homeViewpager.setOffscreenPageLimit(3);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mBottomBar != null) {
            // Redraws the top bar for the current tab and asks the record fragment to refresh its
            // UI.
            updateTitle(mBottomBar.getCurrentItemPosition());
        }

        RecordFragment rf = getRecordFragment();
        if(rf != null) {
            rf.refreshUI();
        }
    }

    /**
     * record and square not show extra panel, list show all select modes.
     * @param position tab页index
     */
    private void updateTitle(int position) {
        // The record and square tabs show a fixed title and the settings icon. Any other position
        // is treated as the video tab.
        if(position == TAB_RECORD) {
            cTitle.setText("随手录");
            topbarLeftText.setVisibility(View.GONE);
            topbarRightText.setVisibility(View.GONE);
            topbarRightSetting.setVisibility(View.VISIBLE);
        } else if(position == TAB_SQUARE) {
            cTitle.setText("视频广场");
            topbarLeftText.setVisibility(View.GONE);
            topbarRightText.setVisibility(View.GONE);
            topbarRightSetting.setVisibility(View.VISIBLE);
        } else {
            // Example: in mode 2 the left button is hidden and the right reads "Cancel"; in mode 0
            // the buttons read "Import" and "Select".
            cTitle.setText(vdTitle);
            if(videoSelType == 1) { //delete all select, delete
                topbarLeftText.setVisibility(View.VISIBLE);
                topbarRightText.setVisibility(View.VISIBLE);
                topbarRightSetting.setVisibility(View.GONE);
                topbarLeftText.setText("全选");
                topbarRightText.setText("取消");
            } else if(videoSelType == 2) { // upload
                topbarLeftText.setVisibility(View.GONE);
                topbarRightText.setVisibility(View.VISIBLE);
                topbarRightSetting.setVisibility(View.GONE);
                topbarRightText.setText("取消");
            } else { //record mode
                topbarLeftText.setVisibility(View.VISIBLE);
                topbarRightText.setVisibility(View.VISIBLE);
                topbarRightSetting.setVisibility(View.GONE);
                topbarLeftText.setText("导入");
                topbarRightText.setText("选择");
            }
        }


    }

    public RecordFragment getRecordFragment() {
        // Fills an empty slot by looking among the children and caches what it finds. It returns
        // null when nothing is found or the slot holds another fragment type.
        if(mFragments[TAB_RECORD] == null) {
            mFragments[TAB_RECORD] = findChildFragment(RecordFragment.class);
        }

        if(mFragments[TAB_RECORD] != null && mFragments[TAB_RECORD] instanceof RecordFragment) {
            return (RecordFragment) mFragments[TAB_RECORD];
        }

        return null;
    }

    public VideoListFragment getVideoFragment() {
        // Same lazy lookup and caching as getRecordFragment, for the video slot.
        if(mFragments[TAB_VIDEO] == null) {
            mFragments[TAB_VIDEO] = findChildFragment(VideoListFragment.class);
        }

        if(mFragments[TAB_VIDEO] != null && mFragments[TAB_VIDEO] instanceof VideoListFragment) {
            return (VideoListFragment) mFragments[TAB_VIDEO];
        }

        return null;
    }

    @Receive("EVENT_SCREEN_ORIENTENTION_CHANGED")
    public void onChangeScreenOrientation() {
        Logger.debug("onChangeScreenOrientation");
        // Orientation changes matter only to the record fragment; they are ignored while it is
        // absent.
        RecordFragment rf = getRecordFragment();
        if(rf != null) {
            rf.changeRecordScreenOrientation();
        }
    }

    /**
     * 录制结束处理margin结果
     */
    @Receive("EVENT_REC_COMPLETED")
    @Sticky
    public void onFinishRecord(RecordCompletedEvent evo) {
        Logger.debug("onFinishRecord");
        // Shows a toast saying the recording succeeded and can be found in my videos.
        ToastUtils.showShort("视频录制成功，请到我的视频查看");

        VideoListFragment vf = getVideoFragment();
        if(vf != null) {
            try {
                Logger.debug("path:" + RecommendIds.getRecordPath());
                // The event's path is added first. If that throws, the path from RecommendIds is
                // added instead, with the same arguments.
                vf.addExternalVideo(evo.mPath, "", true, false, 0, true);
            } catch (Exception e) {
                e.printStackTrace();
                vf.addExternalVideo(RecommendIds.getRecordPath(), "", true, false, 0, true);
            }


        }


        // The digest is updated whether or not the video fragment exists or the add succeeded.
        FileDigestUtils.updateDigest(RecorderApplication.getContext(), RecommendIds.digestKey);
    }
}
