/*
 * Hosts a video editor with three tabs: cutting a time range, placing subtitle overlays, and
 * recording voice-over clips, all laid out on one thumbnail timeline. A UniversalVideoView plays
 * the file while PreviewLayout draws the timeline, cut handles, word blocks and voice blocks.
 * Shared state is kept in whole seconds: wordAddedList and audioList hold the edits, leftTimePoint
 * and rightTimePoint hold the cut range, and videoDuration is the length of the current file.
 * EditPresenter does the heavy work (thumbnails, cutting, voice processing, final render) and
 * reports back through the EditContract.View callbacks and @Receive events. Saving runs in stages:
 * saveEdit, then onVoiceModifyStart and onVoiceModifyComplete, then onEditProgress, then
 * onEditComplete, which returns resultPath to the caller.
 */
package com.lanvelor.recorder.ui.video.videoedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsalix.apollo.core.annotations.Receive;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.BaseActivity;
import com.lanvelor.recorder.component.task.AudioSetting;
import com.lanvelor.recorder.libaudioprocess.change.EffectUtils;
import com.lanvelor.recorder.model.event.AvPreSeekBarOnChangedEvent;
import com.lanvelor.recorder.model.event.AvPreSeekBarUpdateEvent;
import com.lanvelor.recorder.ui.common.SupportFragmentPagerAdapter;
import com.lanvelor.recorder.ui.video.videoedit.voiceedit.VoiceEditFragment;
import com.lanvelor.recorder.widget.CommonDialog;
import com.lanvelor.recorder.widget.LoadingDialog;
import com.lanvelor.recorder.widget.LayoutSizes;
import com.lanvelor.recorder.widget.NoScrollViewPager;
import com.lanvelor.recorder.widget.WordsLayout;
import com.lanvelor.recorder.widget.bottombar.BottomBar;
import com.lanvelor.recorder.widget.bottombar.BottomBarTab;
import com.lanvelor.recorder.widget.previewlayout.PreviewLayout;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tutu.DensityUtil;
import tutu.EventStats;
import tutu.FileDigestUtils;
import tutu.Logger;
import tutu.RecommendIds;
import tutu.ToastUtils;

public class EditActivity extends BaseActivity<EditPresenter> implements EditContract.View {
    private final static String TAG = "EditActivity";
    /**
     * Tab indices. They match the order in which initView adds the three bottom-bar tabs and the
     * order of fragments given to the pager adapter.
     */
    private static final int EDIT_TAB_CUT = 0;
    private static final int EDIT_TAB_SUBTITLE = 1;
    private static final int EDIT_TAB_VOICE = 2;
    private static final int EDIT_TAB_SIZE = 3;
    @BindView(R.id.edit_manager_layout) RelativeLayout editManagerLayout;
    @BindView(R.id.edit_block_layout) PreviewLayout previewLayout;
    @BindView(R.id.video_layout) FrameLayout videoLayout;
    @BindView(R.id.edit_describe) TextView editDescribe;
    @BindView(R.id.edit_viewpager) NoScrollViewPager editViewpager;
    @BindView(R.id.edit_topbar) RelativeLayout editTopbar;
    @BindView(R.id.edit_bottom_bar) BottomBar editBottomBar;
    @BindView(R.id.videoView) UniversalVideoView videoView;
    @BindView(R.id.media_controller_edit) UniversalMediaController mediaController;
    @BindView(R.id.btn_keyborad) RadioButton btnKeyboard;
    @BindView(R.id.btn_words_style) RadioButton btnWordsStyle;
    @BindView(R.id.edit_spinner) Spinner editSpinner;
    @BindView(R.id.words_style_setting_view) RelativeLayout wordsStyleSettingView;
    @BindView(R.id.toggle_shadow) ToggleButton toggleShadow;
    @BindView(R.id.toggle_bold)ToggleButton toggleBold;
    @BindView(R.id.color_seekbar) SeekBar colorSeekbar;
    @BindView(R.id.btn_edit_save) TextView btnEditSave;
    @BindView(R.id.btn_edit_back) ImageView btnEditBack;

    /**
     * These style fields are static, so they are shared by every instance and outlive a single
     * activity.
     */
    public static Typeface face;
    public static boolean mIsBold;
    public static boolean mIsShadow;
    private LoadingDialog saveProgress;
    WordsLayout wordsLayout;
    private EditCutFragment cutFragment = null;
    private EditWordsFragment wordsFragment = null;
    private VoiceEditFragment voiceFragment = null;
    private int  PREVIEW_MARGIN_LEFT_AND_RIGHT;
    private CommonDialog cancelDialog;
    private View rootView;
    private boolean isShowKeyboard;
    private int keyboardHeight;
    /**
     * All four hold whole seconds, taken by dividing millisecond player positions by 1000.
     */
    private int currentSec = 0;     //视频当前时间
    private int startTime = 0;      //录音开始时间
    private int stopTime = 0;       //录音结束时间
    private int autoStopTime = 0;   //自动停止录音时间
    /**
     * Kept in sync by the video callback: set to true in onStart and to false in onPause.
     */
    public boolean isRunning = false;
    /**
     * Set only by cutVideo. Together with the two edit lists it decides whether back asks for
     * confirmation and whether saveEdit has anything to save.
     */
    private boolean isCut;
    /**
     * Makes initPreviewBg load thumbnails only once. After a cut, onCutComplete supplies the new
     * frames instead.
     */
    private boolean isFirstIn = true;
    /**
     * Re-sorted after every add and removal. The neighbour clamping in changeWordDuration and the
     * gap search in isCanAddWordDuration treat index order as time order. Entries are keyed by
     * their startTime.
     */
    private List<WordsLayout> wordAddedList = new ArrayList<>();
    /**
     * Sorted after each insert. Entries are looked up by startTime, which is the same tag
     * PreviewLayout uses for voice blocks.
     */
    private List<AudioSetting> audioList = new ArrayList<>();
    private String videoPath;
    /**
     * Starts at 1 rather than 0 because it is a divisor in handleWords and videoSkipTo. onStart
     * overwrites it with the real length in seconds.
     */
    private int videoDuration = 1;
    /**
     * Static, so output names continue across activity instances in one process: the first cut
     * writes cut0.mp4, the next cut1.mp4, and so on.
     */
    private static int cutNum = 0;
    /**
     * While true, the next onStart resets the cut range and timeline for the loaded file. cutVideo
     * sets it back to true so the trimmed file is set up again.
     */
    private boolean isFirstInit = true;
    /**
     * Last known playback second. addWordsInput uses it to place a subtitle when the video is not
     * playing.
     */
    private int currentSeekBarPosition = 0;
    /**
     * Static and volatile because other classes read this flag and onPositionChanged checks it
     * from player callbacks.
     */
    public static volatile boolean isAudioRecording = false;
    public static boolean isPortrait = false;

    @Override
    protected void initPresenter() {
        mPresenter = new EditPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.actiivty_edit;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // videoPath must be read before initVideo builds a File from it. isPortrait defaults to
        // true when the extra is missing.
        videoPath = getIntent().getStringExtra("filepath");
        isPortrait = getIntent().getBooleanExtra("isPortrait", true);
        initView();
        initVideo();
        initPowerManager();
    }

    @Override
    public void onBackPressedSupport() {
        backMethod();
    }

    private void backMethod() {
        // Asks for confirmation only when there is a cut, a subtitle or a voice clip to lose.
        // Otherwise it finishes at once.
        if (isCut || wordAddedList.size() > 0 || audioList.size() > 0) {
            cancelDialog = new CommonDialog(this);
            cancelDialog.setTitle("视频编辑");
            cancelDialog.setContent("确定放弃保存吗?");
            cancelDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            cancelDialog.show();
        } else {
            finish();
        }
    }

    private void initView() {
        statusBarHeight = DensityUtil.getStatusBarHeight(this);
        // Horizontal padding of the thumbnail strip, in pixels. It is subtracted from or added to
        // timeline positions when converting between pixels and seconds.
        PREVIEW_MARGIN_LEFT_AND_RIGHT = getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right);

        rootView = getWindow().getDecorView().findViewById(android.R.id.content);

        // The add order defines the tab positions that the EDIT_TAB_ constants refer to.
        editBottomBar
                .addTab(new BottomBarTab(this, R.drawable.selector_edit_bottom_cut_btn,"剪辑"))
                .addTab(new BottomBarTab(this, R.drawable.selector_edit_bottom_words_btn,"文字"))
                .addTab(new BottomBarTab(this, R.drawable.selector_edit_bottom_voice_btn,"声音"));
        editBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public boolean onInterceptTabSelected(int position) {
                // Returning true cancels the tab switch. This keeps the user on the voice tab
                // while a recording is running there.
                if (isAudioRecording && position != EDIT_TAB_VOICE && editBottomBar.getCurrentItemPosition() == EDIT_TAB_VOICE){
                    ToastUtils.showShort("正在录音");
                    return true;
                }

                return false;
            }

            @Override
            public void onTabSelected(int position, int prePosition) {
                if(position == EDIT_TAB_CUT) {
                    Map<String, String> parameter = new HashMap<>();
                    parameter.put("name", "剪切");
                    EventStats.trackEventWithMap("video_edit_tab_choose", parameter);
                    selectCut();
                } else if (position == EDIT_TAB_SUBTITLE) {
                    Map<String, String> parameter = new HashMap<>();
                    parameter.put("name", "字幕");
                    EventStats.trackEventWithMap("video_edit_tab_choose", parameter);
                    selectWords();
                } else if (position == EDIT_TAB_VOICE) {
                    Map<String, String> parameter = new HashMap<>();
                    parameter.put("name", "声音");
                    EventStats.trackEventWithMap("video_edit_tab_choose", parameter);
                    selectVoice();
                }
                // The select methods already set the page without animation. This call animates to
                // the same position.
                editViewpager.setCurrentItem(position, true);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });

        // The fragments are created once and handed to the adapter below.
        if(cutFragment == null) {
            cutFragment = EditCutFragment.newInstance();
        }
        if(wordsFragment == null) {
            wordsFragment = EditWordsFragment.newInstance();
        }
        if(voiceFragment == null) {
            voiceFragment = VoiceEditFragment.newInstance();
        }

        editViewpager.setAdapter(new SupportFragmentPagerAdapter(getSupportFragmentManager(), cutFragment, wordsFragment, voiceFragment));
        // A limit of 3 keeps all three fragments alive, so the activity can call into
        // voiceFragment even while another tab is shown.
        editViewpager.setOffscreenPageLimit(3);
        previewLayout.initViews();
        previewLayout.setPreviewLayoutListener(new PreviewLayout.PreviewLayoutListener() {
            @Override
            public void changeWordDuration(int tag, int left, int right) {
                // Finds the word whose startTime equals tag and converts the dragged pixel edges
                // to seconds as (px - padding) / stripWidth * videoDuration. For example, with
                // padding 30, width 900, duration 60 and left 180: 150 / 900 * 60 = 10 s.
                for (int i = 0; i < wordAddedList.size(); i++) {
                    if (wordAddedList.get(i).startTime == tag) {
                        int pxDis = left - PREVIEW_MARGIN_LEFT_AND_RIGHT;
                        int pxDis1 = right - PREVIEW_MARGIN_LEFT_AND_RIGHT;
                        int startTime = (int) (((float)pxDis / LayoutSizes.getFrameListWidth(getApplicationContext())) * videoDuration);
                        int endTime = (int) (((float)pxDis1 / LayoutSizes.getFrameListWidth(getApplicationContext())) * videoDuration);
                        // Clamps the new range against its neighbours. A middle word is clamped on
                        // both sides, the first word only at its end, and the last word only at
                        // its start. A single word is not clamped. This stops ranges from
                        // overlapping and keeps the list order valid without re-sorting.
                        if (i - 1 >= 0 && i + 1 < wordAddedList.size()) {
                            if (startTime < wordAddedList.get(i - 1).endTime) {
                                startTime = wordAddedList.get(i - 1).endTime;
                            }
                            if (endTime > wordAddedList.get(i + 1).startTime) {
                                endTime = wordAddedList.get(i + 1).startTime;
                            }
                        } else if (i == 0 && wordAddedList.size() > 1) {
                            if (endTime > wordAddedList.get(1).startTime) {
                                endTime = wordAddedList.get(1).startTime;
                            }
                        } else if (i == wordAddedList.size() - 1 && wordAddedList.size() > 1) {
                            if (startTime < wordAddedList.get(i - 1).endTime) {
                                startTime = wordAddedList.get(i - 1).endTime;
                            }
                        }
                        //上面对开始时间，结束时间进行边界处理。
                        wordAddedList.get(i).startTime = (startTime);
                        wordAddedList.get(i).endTime =(endTime);
                        //更新view 水印的time tag
                        previewLayout.updateWordTag(tag, startTime);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On API 23 and later, touches are swallowed without dispatch while the voice adjustment
        // popup is showing, so nothing behind it reacts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (voiceFragment != null && voiceFragment.getAdjustVoiceWindow() != null && voiceFragment.getAdjustVoiceWindow().isShowing()) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hideSettingView() {
        btnWordsStyle.setChecked(true);
        wordsStyleSettingView.setVisibility(View.GONE);
        editManagerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When positive, initVideo seeks here before starting playback.
     */
    private int mSeekPosition;

    public void initVideo() {
        final String title = getIntent().getStringExtra("title");
        // Runs at start-up and again after each cut, when videoPath points at the trimmed file. If
        // the file does not exist, no path is set, but start and the callbacks are still applied.
        videoView.setMediaController(mediaController);
        mediaController.showLoading();
        File file = new File(videoPath);
        if (file.exists()) {
            videoView.setVideoPath(file.getAbsolutePath());
        }
        if (mSeekPosition > 0) {
            videoView.seekTo(mSeekPosition);
        }
        mediaController.setTitle(title);
        videoView.start();
        videoView.setFullscreen(false);
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {

            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {
                isRunning = false;
            }

            // Runs on every start, not just the first. The duration is recomputed each time, and
            // the full one-time set-up runs only while isFirstInit is true.
            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                isRunning = true;

                // Integer division truncates: a 65,400 ms video gives 65 seconds.
                videoDuration = videoView.getDuration() / 1000;
                if (isFirstInit) {
                    // Resets the cut range to the whole video. cutVideo compares against this
                    // range to tell whether the handles were moved.
                    leftTimePoint = 0;
                    rightTimePoint = videoDuration;
                    previewLayout.resetWordSelection();
                    previewLayout.setVideoDuration(videoDuration);
                    initPreviewBg();
                    isFirstInit = false;
                }

                if(voiceFragment != null) {
                    voiceFragment.changeButtonToRecord();
                }

                if (previewLayout != null) {
                    previewLayout.resetWordSelection();
                }

                changeBtnToRecord();

                hideWordsStroke();
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onPositionChanged(long pos) {
                //录音中：更新录音块，或遇到下一段录音时停止
                if (isAudioRecording && voiceFragment != null) {
                    // Recording stops as soon as playback enters an existing clip, so two
                    // recordings never overlap.
                    int currentTime = getCurrentSec();
                    //遇到下一段录音时停止录音，避免声音重叠
                    if (checkIsMeetNextVoice(currentTime)) {
                        if (voiceFragment != null) {
                            voiceFragment.autoStopRecordVoice(stopTime);
                        }
                    } else {
                        previewLayout.setVoicePlaying(EditActivity.this, startTime, videoDuration, currentTime, isAudioRecording);
                    }
                }

                //更新进度条
                if (videoView != null) {
                    // Word overlays are toggled by exact second equality. An overlay appears when
                    // the current second equals its startTime and is hidden when it equals its
                    // endTime.
                    int currentTime = videoView.getCurrentPosition() / 1000;
                    currentSeekBarPosition = currentTime;
                    // Timeline line updates are skipped while the user drags the timeline, so the
                    // drag and playback do not fight.
                    if (!previewLayout.getIsMoving()) {
                        setLineProgress(pos);
                    }
                    for (int i = 0; i < wordAddedList.size(); i++) {
                        if (currentTime == wordAddedList.get(i).startTime) {
                            wordAddedList.get(i).setVisibility(View.VISIBLE);
                        }
                        if (currentTime == wordAddedList.get(i).endTime) {
                            wordAddedList.get(i).hideStroke();
                            wordAddedList.get(i).setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onSeekBarChanged(long pos) {
                setLineProgress(pos);
            }

            @Override
            public void onCompleted() {
                //播放完成后 停止录音
                if (voiceFragment != null) {
                    stopTime = getCurrentSec();
                    if (stopTime == 0) {
                        stopTime = videoView.getDuration() / 1000;
                        Logger.log(TAG, "duration:" + videoView.getDuration() + " stopTime:" + stopTime);
                    }
                    // Remembered so that isVideoPositionAtEnd reports the end even after the
                    // player position changes.
                    autoStopTime = stopTime;
                    voiceFragment.autoStopRecordVoice(stopTime);
                }

                if (previewLayout != null) {
                    previewLayout.stopCenterPointer();
                }

                currentSeekBarPosition = videoDuration;
            }
        });
    }

    /**
     * 加载预览缩略图
     */
    private void initPreviewBg() {
        // Loads thumbnails only for the first file. The dialog has no cancel option, and the
        // presenter reports through onLoadProgress and onLoadComplete.
        if (isFirstIn) {
            isFirstIn = false;
            loadProgress = new LoadingDialog(mContext);
            loadProgress.setTaskName("加载略缩图");
            loadProgress.setCancelOption(null);
            loadProgress.show();
            mPresenter.doLoadTask(videoDuration, videoPath);
        }
    }

    @Override
    public void onLoadComplete(List<Bitmap> datas) {
        previewLayout.setFrames(datas);
        loadProgress.setProgress(100.0F);
        loadProgress.dismissDelayed(300);
    }

    @Override
    public void onLoadProgress(float percent) {
        // A percent of -1 is the presenter's signal to close the dialog without completing.
        if (percent == -1) {
            loadProgress.dismiss();
        } else {
            loadProgress.setProgress(percent);
        }
    }

    public void setCanStartVideo(boolean canStart) {
        if (mediaController != null) {
            mediaController.setCanStart(canStart);
        }
    }

    /**
     * 判断视频是否播放至终点
     */
    public boolean isVideoPositionAtEnd() {
        // Returns false when the view has already been released in onDestroy.
        if (videoView == null) {
            return false;
        }
        Log.v("isVideoPositionAtEnd", "" + videoView.getCurrentPosition() / 1000 + " " + videoView.getDuration() / 1000 + " " + stopTime + " " + Math.abs(videoView.getDuration() - videoView.getCurrentPosition()));
        // Any one of three tests counts as the end: same whole second as the duration, an
        // auto-stop recorded at the last second, or less than 1000 ms remaining. For example,
        // duration 60,500 and position 59,800 give seconds 59 and 60, but the 700 ms gap still
        // returns true.
        return videoView.getCurrentPosition() / 1000 == videoView.getDuration() / 1000 || autoStopTime == videoView.getDuration() / 1000 || Math.abs(videoView.getDuration() - videoView.getCurrentPosition()) < 1000;
    }

    /**
     * 获到视频当前时间
     */
    public int getCurrentSec() {
        // Also stores the value in currentSec as a side effect.
        return currentSec = videoView.getCurrentPosition() / 1000;
    }

    /**
     * Bounds of the cut range. Other code treats them as seconds, and onSetSeekBar updates them
     * from the values that seekByPermille returns.
     */
    private int leftTimePoint = 0, rightTimePoint = 0;

    //拖动时，更新播放器位置
    @Receive("EVENT_AV_PRE_SEEKBAR_ON_CHANGED")
    public void onSetSeekBar(AvPreSeekBarOnChangedEvent event) {
        // Event type 1 moves the left cut handle and type 2 the right one. Any other type is the
        // centre pointer. Clearing autoStopTime keeps a manual seek from being reported as at-end.
        if (event != null) {
            if (1 == event.type) {
                leftTimePoint = videoView.seekByPermille(event.progress);
            } else if (2 == event.type) {
                rightTimePoint = videoView.seekByPermille(event.progress);
            } else {
                currentSeekBarPosition = videoView.seekByPermille(event.progress);
                autoStopTime = 0;
            }
        }
    }

    //播放完成后，执行更改播放按钮为播放
    @Receive("EVENT_AV_PLAY_COMPLETED")
    public void onFinishAudioPlay() {
        // Resets the voice button and pointer when playback of a recorded clip finishes.
        changeBtnToPlay();
        if (previewLayout != null) {
            previewLayout.updateVoicePointer();
        }
    }

    //更新录音控制条的位置
    @Receive("EVENT_AV_PRE_SEEKBAR_UPDATE")
    public void onUpdateProgress(AvPreSeekBarUpdateEvent event) {
        // A progress of -1 means reset the voice pointer. Any other value moves the centre
        // pointer.
        if (event != null) {
            if (event.progress == -1) {
                previewLayout.updateVoicePointer();
            } else {
                previewLayout.moveCenterPointer(event.progress);
            }
        }
    }

    public void selectCut() {
        // Each tab selection shows only its own timeline layers. The cut tab shows the cut
        // background and handles and hides subtitle overlays on the video.
        editViewpager.setCurrentItem(EDIT_TAB_CUT);
        previewLayout.hideVoiceBlocks();
        previewLayout.hideWordBlocks();
        previewLayout.showCutBackground();
        editDescribe.setText(R.string.choose_cut_txt);
        previewLayout.showPointers();
        previewLayout.resetWordSelection();
        hideWordsImages();
    }

    public void selectWords() {
        // Entering the subtitle tab also drops subtitle entries that were left with no text.
        editViewpager.setCurrentItem(EDIT_TAB_SUBTITLE);
        previewLayout.showWordsDuration();
        previewLayout.hideVoiceBlocks();
        previewLayout.hideCutBackground();
        editDescribe.setText(R.string.choose_words_txt);
        previewLayout.hidePointers();
        previewLayout.showCenterPointer();
        mediaController.setCanStart(true);
        clearWordsWithoutContent();
        previewLayout.resetWordSelection();
    }

    public void selectVoice() {
        editViewpager.setCurrentItem(EDIT_TAB_VOICE);
        previewLayout.showVoiceBlocks();
        previewLayout.hideWordBlocks();
        previewLayout.hideCutBackground();
        editDescribe.setText(R.string.choose_audio_txt);
        previewLayout.hidePointers();
        hideWordsImages();
        previewLayout.resetWordSelection();
        previewLayout.showCenterPointer();
        if (voiceFragment != null) {
            voiceFragment.changeButtonToRecord();
        }
        mediaController.setCanStart(true);
    }

    /**
     * 在videoview上显示输入框
     */
    public void addWordsInput(String txt, int wordColor) {
        // If playing, the video is paused and the live second is used. Otherwise the last known
        // seekbar second is used. A second at or past videoDuration is refused.
        int tempCurrentSec;
        if (videoView.isPlaying()) {
            videoView.pause();
            tempCurrentSec = getCurrentSec();
        } else {
            tempCurrentSec = currentSeekBarPosition;
        }

        if (tempCurrentSec >= videoDuration) {
            Toast.makeText(this, "视频已结束", Toast.LENGTH_SHORT).show();
            return;
        }

        // A result of 0 means no free slot. Otherwise the subtitle covers [second, second +
        // result).
        int result = isCanAddWordDuration(tempCurrentSec);
        if (result != 0) {
            addWordsBlockInScreen(tempCurrentSec, tempCurrentSec + result, txt, wordColor);
            addWordsView(tempCurrentSec, result, videoDuration);
        } else {
            Toast.makeText(this, "此处已存在文字标签", Toast.LENGTH_SHORT).show();
        }
    }

    public void updateLeftBackGround(int l, int t, int r, int b) {
        if (previewLayout != null) {
            previewLayout.layoutLeftCutBackground(l, t, r, b);
        }
    }

    public void updateRightBackGround(int l, int t, int r, int b) {
        if (previewLayout != null) {
            previewLayout.layoutRightCutBackground(l, t, r, b);
        }
    }

    /**
     * Default subtitle length, in seconds.
     */
    private static final int DEFAULT_WORD_DURATION = 5;

    /**
     * 文字是否能添加，返回可添加的时长，0 表示不能添加
     */
    private int isCanAddWordDuration(int tempCurrentSec) {
        // Returns the free length, capped at DEFAULT_WORD_DURATION. With no words, this is the
        // rest of the video. Before the first word, it runs up to that word's start; after the
        // last word's end, to the end of the video. With a single word, a second inside it gives
        // 0. Otherwise it looks for a gap of at least 2 s containing the second. Example with
        // words 10–15 and 20–30: second 17 gives 3, and second 12 gives 0.
        int result = 0;

        if (wordAddedList.size() == 0) {
            if (videoDuration - tempCurrentSec < DEFAULT_WORD_DURATION) {
                result = videoDuration - tempCurrentSec;
            } else {
                result = DEFAULT_WORD_DURATION;
            }
        } else {
            if (tempCurrentSec < wordAddedList.get(0).startTime) {
                int tempDur = wordAddedList.get(0).startTime - tempCurrentSec;
                if (tempDur > DEFAULT_WORD_DURATION) {
                    result = DEFAULT_WORD_DURATION;
                } else {
                    result = tempDur;
                }
            } else if (tempCurrentSec >= wordAddedList.get(wordAddedList.size() - 1).endTime) {
                int tempDur = videoDuration - tempCurrentSec;
                if (tempDur > DEFAULT_WORD_DURATION) {
                    result = DEFAULT_WORD_DURATION;
                } else {
                    result = tempDur;
                }
            } else if (wordAddedList.size() < 2) {
                result = 0;
            } else {
                for (int i = 1; i < wordAddedList.size(); i++) {
                    if (tempCurrentSec >= wordAddedList.get(i - 1).endTime &&
                            tempCurrentSec < wordAddedList.get(i).startTime &&
                            (wordAddedList.get(i).startTime - wordAddedList.get(i - 1).endTime >= 2)) {
                        int tempDur = wordAddedList.get(i).startTime - tempCurrentSec;
                        if (tempDur > DEFAULT_WORD_DURATION) {
                            result = DEFAULT_WORD_DURATION;
                        } else {
                            result = tempDur;
                        }
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * True when any word's endTime lies inside [start, end], bounds included.
     */
    private boolean shouldUpdate(int start, int end) {
        for (int i = 0; i < wordAddedList.size(); i++) {
            int startTemp = wordAddedList.get(i).endTime;
            if (start <= startTemp && end >= startTemp) {
                return true;
            }
        }
        return false;
    }

    /**
     * progress is a pixel position on the timeline. Each word's seconds are converted as time *
     * stripWidth / videoDuration + padding, multiplying before dividing to keep integer precision.
     * For example, width 900, duration 60, padding 30: a word from 10 to 15 s spans pixels
     * 180–255, so progress 200 shows it.
     */
    public void handleWords(int progress) {
        for (int i = 0; i < wordAddedList.size(); i++) {
            int startTime = wordAddedList.get(i).startTime;
            int endTime = wordAddedList.get(i).endTime;
            int pxDis = (startTime * LayoutSizes.getFrameListWidth(this)) / videoDuration + PREVIEW_MARGIN_LEFT_AND_RIGHT;
            int pxDis1 = (endTime * LayoutSizes.getFrameListWidth(this)) / videoDuration + PREVIEW_MARGIN_LEFT_AND_RIGHT;

            if (progress >= pxDis && progress < pxDis1) {
                wordAddedList.get(i).setVisibility(View.VISIBLE);
            } else {
                wordAddedList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 在视频上添加文字
     */
    public void addWordsBlockInScreen(int start, int end, String txt, int colorIndex) {
        // Also stored in the wordsLayout field, which updateWordsBlock restyles. That field always
        // refers to the most recently added overlay.
        wordsLayout = new WordsLayout(this);
        wordsLayout.setWords(start, end, txt, colorIndex);
        wordAddedList.add(wordsLayout);
        // Sorted before anything else reads the list, because the gap and clamping logic depends
        // on its order.
        Collections.sort(wordAddedList);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Placed bottom-centre, 40 dp above the bottom of the video frame.
        params.bottomMargin = DensityUtil.dpToPx(this, 40.0F);
        wordsLayout.setLayoutParams(params);
        // The start second becomes the view tag and the key used to remove the overlay later.
        wordsLayout.setTag(start);

        // colorIndex is used as a drawable resource id here.
        wordsLayout.wordView.setBackgroundResource(colorIndex);
        videoLayout.addView(wordsLayout);
        wordsLayout.requestInput();
    }

    public void updateWordsBlock(int colorIndex) {
        wordsLayout.wordView.setBackgroundResource(colorIndex);
    }

    /**
     * 删除文字块
     */
    public void removeWordsBlock(int startTime) {
        // Removes the timeline block and any overlay views with that start second. The list itself
        // is only changed afterwards in deleteWatermark, so the loop does not modify what it
        // iterates.
        previewLayout.removeWordBlockByTag(startTime);
        for (WordsLayout layout : wordAddedList) {
            if (layout.startTime == startTime) {
                videoLayout.removeView(layout);
            }
        }
        deleteWatermark(startTime);
    }

    public void setLineProgress(long progress) {
        if (previewLayout != null) {
            previewLayout.setLineProgress(progress);
        }
    }

    public void addWordsView(int startTime, int duration, int videoDuration) {
        previewLayout.addWordBlock(this, startTime, duration, videoDuration);
    }

    /**
     * Recording starts at the current second. A nonzero flag from previewLayout leaves
     * isAudioRecording false, and the caller receives the same flag.
     */
    public int startVoiceRecord(String fileName) {
        int flag = 0;
        startTime = getCurrentSec();
        videoDuration = videoView.getDuration() / 1000;
        if (videoDuration != 0) {
            flag = previewLayout.startVoiceRecording(this, startTime, videoDuration, fileName);
        }
        if (flag == 0) {
            isAudioRecording = true;
        }

        return flag;
    }

    public void stopVoiceRecord(int endTime, String fileName) {
        // Clips must be longer than one second to be kept. With a start of 10, an end of 11 is
        // discarded and an end of 12 is kept. The kept clip is then selected on the timeline.
        if (isAudioRecording) {
            isAudioRecording = false;
            if (endTime - startTime > 1) {
                previewLayout.stopVoicePlayback(this, startTime, videoDuration, endTime);
                audioList.add(new AudioSetting(startTime, endTime, fileName));
                Collections.sort(audioList);

                // 停止录音默认选中该区域
                previewLayout.clickVoiceByTag(startTime);
            }
        }
    }

    public void stopVoiceRecordNotSelect(int endTime, String fileName) {
        // Same rules as stopVoiceRecord, but the new clip is not selected.
        if (isAudioRecording) {
            isAudioRecording = false;
            if (endTime - startTime > 1) {
                previewLayout.stopVoicePlayback(this, startTime, videoDuration, endTime);
                audioList.add(new AudioSetting(startTime, endTime, fileName));
                Collections.sort(audioList);
            }
        }
    }

    public void deleteVoice(){
        // removeSelectedVoice returns the selected clip's start tag, or a negative value when none
        // is selected. The matching entries and their audio files are deleted.
        int tag = previewLayout.removeSelectedVoice();
        if (tag >= 0 && audioList.size() > 0) {
            Iterator<AudioSetting> iterator = audioList.iterator();
            while (iterator.hasNext()) {
                AudioSetting vs = iterator.next();
                if (vs.startTime == tag) {
                    File file = new File(vs.audioPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    iterator.remove();
                }
            }

            // Once no clips remain, the voice button goes back to record.
            if(audioList.size() == 0){
                changeBtnToRecord();
                if (previewLayout != null) {
                    previewLayout.resetWordSelection();
                }
            }
        }
    }

    public void deleteWatermark(int tag) {
        //删除水印
        if (wordAddedList.size() > 0) {
            Iterator<WordsLayout> iterator = wordAddedList.iterator();
            while (iterator.hasNext()) {
                WordsLayout pre = iterator.next();
                if (pre.startTime == tag) {
                    iterator.remove();
                }
            }
            Collections.sort(wordAddedList);
        }
    }

    public void videoSkipTo(int second) {
        // Converts seconds to permille of the video. For example, 15 s of 60 gives 250. Integer
        // division truncates.
        int timeRsc = second * 1000 / videoDuration;
        videoView.seekByPermille(timeRsc);
        // On the subtitle tab, only the overlay starting exactly at this second is shown, and it
        // gets the selection stroke.
        if (editViewpager.getCurrentItem() == 1) {
            for (int i = 0; i < wordAddedList.size(); i++) {
                if (second == wordAddedList.get(i).startTime) {
                    wordAddedList.get(i).setVisibility(View.VISIBLE);
                    wordAddedList.get(i).showStroke();
                } else {
                    wordAddedList.get(i).hideStroke();
                    wordAddedList.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    private void hideWordsImages() {
        for (WordsLayout layout : wordAddedList) {
            layout.hideStroke();
            layout.setVisibility(View.GONE);
        }
    }

    private void hideWordsStroke() {
        for (WordsLayout layout : wordAddedList) {
            layout.hideStroke();
        }
    }

    @OnClick(R.id.btn_edit_back)
    public void back() {
        backMethod();
    }

    /**
     * Closes the style panel, clears strokes, resumes playback if it is not running, and hides the
     * keyboard.
     */
    @OnClick(R.id.btn_confirm)
    public void confirm() {
        hideSettingView();
        hideWordsStroke();
        restartPlaying();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick(R.id.btn_keyborad)
    public void keyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick(R.id.btn_words_style)
    public void wordsStyle() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick(R.id.btn_edit_save)
    public void saveEdit() {
        // The order matters. Empty subtitles are dropped before the nothing-to-save check, so a
        // set of blank subtitles counts as no edit. An unfinished recording blocks saving. The
        // dialog is created here but shown in onVoiceModifyStart.
        EventStats.trackEvent("video_edit_save");

        if (videoView != null) {
            videoView.pause();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        clearWordsWithoutContent();
        previewLayout.resetWordSelection();
        if (!isCut && wordAddedList.size() == 0 && audioList.size() == 0) {
            toast("请编辑后再保存");
            return;
        }

        if(isAudioRecording){
            toast("请先保存录音");
            return;
        }
        hideWordsStroke();
        // Pauses playback if it is running, so the player is idle while rendering.
        resumeVideo();

        saveProgress = new LoadingDialog(this);
        mPresenter.doModifyVoiceTask(audioList);
    }

    @Override
    public void onVoiceModifyStart() {
        if (saveProgress != null) {
            saveProgress.show();
            saveProgress.setCancelOption(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //让用户进行二次确认
                    cancelDialog = new CommonDialog(EditActivity.this);
                    cancelDialog.setTitle("视频编辑");
                    cancelDialog.setContent("是否取消渲染?");
                    cancelDialog.setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toast("你已取消保存");
                            if (cancelDialog != null) {
                                cancelDialog.dismiss();
                            }
                            finish();
                        }
                    });
                    cancelDialog.setNegativeButton("否", null);
                    cancelDialog.show();
                }
            });
        }
    }

    @Override
    public void onVoiceModifyComplete() {
        if (saveProgress == null) {
            saveProgress = new LoadingDialog(mContext);
        }
        saveProgress.setCancelOption(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialog dialog = new CommonDialog(mContext);
                dialog.setTitle("视频编辑");
                dialog.setContent("是否取消渲染?");
                dialog.setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toast("你已取消保存");
                        mPresenter.cancelEdit(true);

                        saveProgress.dismiss();
                        finish();
                    }
                });
                dialog.setNegativeButton("否", null);
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        });
        saveProgress.show();

        // Each word overlay is rendered to a bitmap in list order, so images[i] matches
        // wordAddedList[i] in the save task.
        List<Bitmap> images = new ArrayList<>();
        for (WordsLayout layout : wordAddedList) {
            images.add(getBitmap(layout.wordView));
        }
        mPresenter.doEditSaveTask(wordAddedList, images, audioList, videoPath, videoDuration);
    }

    /**
     * Highest progress shown so far. It is reset to 0 when a progress conversion throws.
     */
    private float uiPercent = 0;
    @Receive("EVENT_UI_EDIT_PROGRESS_UPDATE")
    @Override
    public void onEditProgress(Pair<Integer, Integer> percent) {
        // A second value of -1 marks the end of processing. Otherwise the presenter turns the pair
        // into an overall percent, and a thrown exception closes the dialog.
        if (percent.second == -1) {//结束处理
            saveProgress.dismiss();
        } else {
            try {
                float newPercent = mPresenter.updateEditPercent(percent);
                saveProgress.setProgress(newPercent);
                if (newPercent > uiPercent) {
                    saveProgress.setProgress(newPercent);
                    uiPercent = newPercent;
                }
            } catch (Exception e) {
                uiPercent = 0;
                saveProgress.dismiss();
            }
        }
    }

    @Override
    public void onEditComplete(String path, String resultPath) {
        toast("保存成功");

        // The output file is scanned so it becomes visible to the media store, and resultPath is
        // returned with RESULT_EDIT_SUCCESS.
        FileDigestUtils.notifyMediaScan(mContext,path);

        Intent intent = new Intent();
        intent.putExtra("resultPath", resultPath);
        setResult(RESULT_EDIT_SUCCESS,intent);
        finish();
    }

    /**
     * Result code that onEditComplete sends back to the caller.
     */
    public static final int RESULT_EDIT_SUCCESS = 103;
    //清除无文字的时间轴
    private void clearWordsWithoutContent() {
        // Removes empty-text subtitles from the timeline, the video layer and the list together.
        // Overlays whose wordView is null are kept.
        if (wordAddedList != null && wordAddedList.size() > 0) {
            Iterator<WordsLayout> iterator = wordAddedList.iterator();
            while (iterator.hasNext()) {
                WordsLayout layout = iterator.next();
                if (layout.wordView != null) {
                    String txt = layout.wordView.getText().toString();
                    if (TextUtils.isEmpty(txt)) {
                        if (previewLayout != null) {
                            previewLayout.removeWordBlock(layout.startTime);
                        }
                        videoLayout.removeView(layout);
                        iterator.remove();
                    }
                }
            }
            Collections.sort(wordAddedList);
        }
    }

    private Bitmap getBitmap(View view) {
        // The view must already be laid out, because createScaledBitmap rejects a width or height
        // of 0.
        view.buildDrawingCache();
        int width = view.getWidth();
        int height = view.getHeight();
        return Bitmap.createScaledBitmap(view.getDrawingCache(), width, height, true);
    }

    public void changeBtnToPlay() {
        if (voiceFragment != null) {
            voiceFragment.changeButtonToPlay();
        }

        if (previewLayout != null) {
        }
    }

    public void changeBtnToRecord() {
        if (voiceFragment != null) {
            voiceFragment.changeButtonToRecord();
        }
    }

    public void startPlayVoice() {
        if (previewLayout != null) {
            // Plays the clip whose start second matches the selected voice block. A -1 tag means
            // nothing is selected, and an empty path is logged and skipped.
            int tag = previewLayout.getCurrentTagOfVoice();
            if (tag != -1) {
                for (AudioSetting as : audioList) {
                    if (as.startTime == tag) {
                        String filePath = as.audioPath;
                        if (TextUtils.isEmpty(filePath)) {
                            Logger.log("startPlayVoice", "录音文件不存在");
                            return;
                        }

                        previewLayout.startPlaying(filePath);
                        return;
                    }
                }
            }
        }
    }

    public AudioSetting getCurrentAudioSetting() {
        if (previewLayout != null) {
            // Returns null when no block is selected or no clip matches. Callers must handle that
            // case.
            int tag = previewLayout.getCurrentTagOfVoice();
            if (tag != -1) {
                for (AudioSetting as : audioList) {
                    if (as.startTime == tag) {
                        return as;
                    }
                }
            }
        }
        return null;
    }

    public void stopPlayVoice() {
        if (previewLayout != null) {
            previewLayout.stopPlaying();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Recording in previewLayout is paused whenever the activity leaves the foreground.
        if(previewLayout != null){
            previewLayout.pauseRecording();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops any voice-effect preview. A recording still running is cancelled rather than kept:
        // its block is removed and the buttons are reset.
        if(EffectUtils.isPlaying()){
            EffectUtils.stop();
        }

        if(voiceFragment != null && isAudioRecording){
            if (previewLayout != null) {
                previewLayout.cancelVoiceRecording(startTime);
            }
            EditActivity.isAudioRecording = false;
            voiceFragment.changeButtonToRecord();
            voiceFragment.setBtnRecordSelected(false);
        }
    }

    public void resumeVideo() {
        if (videoView != null) {
            if (isRunning) {
                videoView.pause();
            }
        }
    }

    public void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void restartPlaying() {
        // Starts playback only when the video callback reports it is not running.
        if (!isRunning) {
            videoView.start();
        }
    }

    private int statusBarHeight;
    private LoadingDialog loadProgress;

    @Override
    public void onCutComplete(List<Bitmap> datas) {
        // Acts only when cutVideo created the dialog. The timeline is rebuilt with the trimmed
        // frames, and initVideo loads the new videoPath. Because isFirstInit was reset, the next
        // onStart reinitialises the cut range.
        if (cutProgress != null) {
            cutProgress.setProgress(100.0F);
            cutProgress.dismissDelayed(300);

            ToastUtils.showShort("剪切完成");
            previewLayout.resetLayout();
            previewLayout.initViews();
            previewLayout.setFrames(datas);
            initVideo();
        }
    }

    @Override
    @Receive("EVENT_UI_CUT_PROGRESS_UPDATE")
    public void onCutProgress(float percent) {
        // A percent of -1 closes the dialog; any other value updates it.
        Logger.d("onCutProgress: %s", percent);

        if(cutProgress != null) {
            if (percent == -1) {
                cutProgress.dismiss();
            } else {
                cutProgress.setProgress(percent);
            }
        }
    }

    private LoadingDialog cutProgress;

    public void cutVideo() {
        // The first check rejects a range that still spans the whole video. The second rejects a
        // range shorter than one second.
        if (rightTimePoint - leftTimePoint == videoDuration) {
            toast("拖动选择范围少于1秒");
            return;
        }

        if ((rightTimePoint - leftTimePoint) < 1) {
            toast("剪切视频长度不能少于1秒");
            return;
        }

        isCut = true;
        if (previewLayout != null) {
            previewLayout.removeAllViews();
            if (leftTimePoint >= rightTimePoint) {
                return;
            }
        }
        String src = videoPath;
        // Tokens are joined with "###". Input is seeked to leftTimePoint, kept for (right - left)
        // seconds, and streams are copied without re-encoding. For example, left 5 and right 20
        // give -ss 5 -t 15.
        String dst = RecommendIds.getCacheDir() + "cut" + cutNum + ".mp4";
        String cmd = "ffmpeg###-ss###" + leftTimePoint + "###-t###" + (rightTimePoint - leftTimePoint) + "###-accurate_seek###-i###" + src + "###-codec###copy###-avoid_negative_ts###1###-y###" + dst;
        Logger.d("command: %s", cmd);
        cutNum++;
        // videoPath points at the output before the task runs, so doCutTask and the later
        // initVideo both use the trimmed file.
        videoPath = dst;
        // Stores the current strip width in the shared spacing value before the timeline is
        // rebuilt.
        LayoutSizes.defaultSpacing = LayoutSizes.getFrameListWidth(this);

        cutProgress = new LoadingDialog(mContext);
        cutProgress.setCancelOption(null);
        cutProgress.show();
        mPresenter.doCutTask(videoDuration, videoPath, cmd);

        //删除所有数据
        if (videoLayout != null) {
            // 遍历副本，removeWordsBlock 会从 wordAddedList 中移除元素
            for (WordsLayout layout : new ArrayList<>(wordAddedList)) {
                removeWordsBlock(layout.startTime);
            }
        }
        if (previewLayout != null) {
            previewLayout.clearAll();
        }
        if (wordAddedList != null) {
            wordAddedList.clear();
        }

        if (audioList != null) {
            if (audioList.size() > 0) {
                // Existing audio files are marked with deleteOnExit, which removes them when the
                // JVM exits. Entries with an empty path are skipped.
                for (AudioSetting setting : audioList) {
                    if ("".equals(setting.audioPath))
                        continue;

                    File file = new File(setting.audioPath);
                    if (file.exists()) {
                        file.deleteOnExit();
                    }
                }
            }
            audioList.clear();
        }

        // Recording state is reset, and isFirstInit makes the next onStart set up the trimmed
        // video from scratch.
        startTime = 0;
        stopTime = getCurrentSec();
        autoStopTime = 0;
        isFirstInit = true;
    }

    public List<AudioSetting> getAudioList() {
        // Returns the live list, so callers see and affect the activity's own entries.
        return audioList;
    }

    /**
     * 设置当前选中录音的录音音量、原声音量和变声模式
     */
    public void setSelectedRecordVoiceParams(int recordVol, int originalVol, int currentVoiceMode) {
        // Updates the first clip whose start second matches the selected voice block.
        int tag = previewLayout.getCurrentTagOfVoice();
        if (audioList != null && audioList.size() > 0) {
            for (AudioSetting setting : audioList) {
                if (setting.startTime == tag) {
                    setting.recordVol = recordVol;
                    setting.originalVol = originalVol;
                    setting.currentVoiceMode = currentVoiceMode;
                    break;
                }
            }
        }
    }

    public int[] getSelectedRecordVoiceParams() {
        // Order is recordVol, originalVol, currentVoiceMode. All three stay 0 when no clip
        // matches.
        int result[] = new int[3];
        int tag = previewLayout.getCurrentTagOfVoice();
        if (audioList != null && audioList.size() > 0) {
            for (AudioSetting setting : audioList) {
                if (setting.startTime == tag) {
                    result[0] = setting.recordVol;
                    result[1] = setting.originalVol;
                    result[2] = setting.currentVoiceMode;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 检查是否播放到下个录音
     */
    private boolean checkIsMeetNextVoice(int currentTime) {
        // True when currentTime falls inside an existing clip [start, stop). stopTime is then set
        // to one second before that clip's start. For example, with a clip at 10–20 and current
        // 10, stopTime becomes 9.
        boolean meet = false;
        for (int i = 0; i < audioList.size(); i++) {
            if (currentTime >= audioList.get(i).startTime && currentTime < audioList.get(i).stopTime) {
                stopTime = audioList.get(i).startTime - 1;
                meet = true;
                break;
            }
        }
        return meet;
    }

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private void initPowerManager() {
        // A full wake lock is acquired once, with no timeout, when the activity starts. onDestroy
        // releases it if it is still held.
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Upload Lock");
        wakeLock.acquire();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped and the view references are cleared so later callbacks see null.
        if(wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        videoView = null;
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = null;
        saveProgress = null;
        cancelDialog = null;

    }

    private boolean isUnkownVideonBug = false;
}
