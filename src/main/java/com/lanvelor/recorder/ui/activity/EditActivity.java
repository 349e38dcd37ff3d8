/*
 * Runs the video editing screen, with three modes chosen from a bottom radio group: cutting the
 * clip, placing timed text overlays, and recording voice-overs. Each mode maps to a page of a
 * three-page pager and changes what the PreviewLayout timeline shows. The shared editing state is
 * the list of WordsLayout overlays and the list of AudioSetting recordings, both keyed by their
 * start second and kept sorted, plus the cut range and the clip length in whole seconds. Playback
 * callbacks drive overlay visibility and stop recordings that run into an existing one, and
 * annotated main-thread subscribers receive seek-bar and audio-progress messages. Saving first
 * converts voice-changed recordings on a single-thread executor and then launches EditAsyncTask
 * through SaveCallback. Cutting runs CutAsyncTask on a new file and discards every overlay and
 * recording.
 */
package com.lanvelor.recorder.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ag;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.libaudioprocess.change.EffectUtils;
import com.lanvelor.recorder.libaudioprocess.converter.AndroidAudioConverter;
import com.lanvelor.recorder.libaudioprocess.converter.AudioFormat;
import com.lanvelor.recorder.libaudioprocess.converter.IConvertCallback;
import com.lanvelor.recorder.msg.AudioPlayFinishMsg;
import com.lanvelor.recorder.msg.SeekBarChangeMsg;
import com.lanvelor.recorder.msg.UpdateSeekBarPositionMsg;
import com.lanvelor.recorder.mvp.base.BaseActivity;
import com.lanvelor.recorder.task.AudioSetting;
import com.lanvelor.recorder.task.ChangeVoiceTaskItem;
import com.lanvelor.recorder.task.CutAsyncTask;
import com.lanvelor.recorder.task.EditAsyncTask;
import com.lanvelor.recorder.task.LoadingAsyncTask;
import com.lanvelor.recorder.ui.fragment.EditCutFragment;
import com.lanvelor.recorder.ui.fragment.EditVoiceFragment;
import com.lanvelor.recorder.ui.fragment.EditWordsFragment;
import com.lanvelor.recorder.widget.CustomDialog;
import com.lanvelor.recorder.widget.LoadingDialog;
import com.lanvelor.recorder.widget.NoScrollViewPager;
import com.lanvelor.recorder.widget.PreviewLayout;
import com.lanvelor.recorder.widget.PreviewMetrics;
import com.lanvelor.recorder.widget.WordsLayout;
import com.umeng.analytics.MobclickAgent;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.DensityUtil;
import tutu.AudioFileUtil;
import tutu.Logger;
import tutu.SettingsPrefs;

/**
 * 编辑界面:
 * 1)裁剪视频
 * 2)编辑文字
 * 3)编辑录音
 */
public class EditActivity extends BaseActivity {

    private static final String TAG = "EditActivity";
    private static final int MAX_SEGMENT_SECONDS = 5;//最长5秒
    public static Typeface typeface;
    /**
     * Static, so the counter keeps rising across instances of this screen in the same process and
     * each cut writes its own cut<N>.mp4 instead of overwriting the file the current video may
     * have come from.
     */
    private static int cutFileIndex = 0;
    public static boolean sAltFlag = false;
    public static boolean sFlagF = false;
    /**
     * Static and volatile, so a write on one thread is visible to code reading it on another.
     * startVoiceRecord sets it and finishVoiceRecord, finishVoiceRecordQuietly and onStop clear
     * it; the progress callback, tab switching and saveEdit all read it.
     */
    public static volatile boolean isRecording = false;
    /**
     * Read from the "isPortrait" intent extra in onCreate, where it defaults to true when the
     * extra is absent.
     */
    public static boolean isPortrait = false; //编辑的视频是否竖屏
    /**
     * Created in saveEdit, shown by SaveCallback.onComplete and cleared in onDestroy. The callback
     * checks it for null because the screen may already be gone.
     */
    public static LoadingDialog progressDialog = null; //合成过程中的进度对话框


    /**
     * Starts at 1 rather than 0, so seekToSecond and updateWordsVisibility, which divide by it, do
     * not divide by zero before callback b(MediaPlayer) replaces it with the real duration in
     * whole seconds.
     */
    private int videoDurationSeconds = 1;
    private int screenWidth;
    @Bind(R.id.video_layout) FrameLayout videoLayout;
    @Bind(R.id.videoView) UniversalVideoView videoView;
    @Bind(R.id.media_controller_edit) UniversalMediaController mediaController;
    @Bind(R.id.edit_viewpager) NoScrollViewPager editViewpager;
    @Bind(R.id.edit_block_layout) PreviewLayout previewLayout;
    @Bind(R.id.btn_edit_back) ImageView btnEditBack;
    @Bind(R.id.btn_edit_save) TextView btnEditSave;
    @Bind(R.id.edit_topbar) RelativeLayout editTopbar;
    @Bind(R.id.edit_describe) TextView editDescribe;
    @Bind(R.id.btn_edit_bottom_cut) RadioButton btnEditBottomCut;
    @Bind(R.id.btn_edit_bottom_words) RadioButton btnEditBottomWords;
    @Bind(R.id.btn_edit_bottom_voice) RadioButton btnEditBottomVoice;
    @Bind(R.id.rg_bottom) RadioGroup rgBottom;
    @Bind(R.id.edit_manager_layout) RelativeLayout editManagerLayout; //文字编辑器总布局
    @Bind(R.id.btn_keyborad) RadioButton btnKeyboard;
    @Bind(R.id.btn_words_style) RadioButton btnWordsStyle;
    @Bind(R.id.words_style_setting_view) RelativeLayout wordsStyleSettingView;
    @Bind(R.id.edit_spinner) Spinner editSpinner;
    @Bind(R.id.color_seekbar) SeekBar colorSeekbar;
    @Bind(R.id.toggle_bold) ToggleButton toggleBold;
    @Bind(R.id.toggle_shadow) ToggleButton toggleShadow;
    private EditCutFragment cutFragment = null;
    private EditWordsFragment wordsFragment = null;
    private EditVoiceFragment voiceFragment = null;
    private EditPagerAdapter pagerAdapter = null;
    private String videoPath;//视频的来源路径
    private int currentSecond = 0;//当前视频播放时间(秒)
    private int frameWidth;
    /**
     * Changed by startVoiceRecord and read back by finishVoiceRecord as the start of the block
     * being recorded.
     */
    private int voiceStartSecond = 0;//配音开始的时间(秒)
    /**
     * Besides the completion callback, isInVoiceRange overwrites it with one second before the
     * next recording's start, and that value is where an automatic stop ends.
     */
    private int voiceStopSecond = 0;//配音的结束时间(秒)
    /**
     * Holds the stop second recorded when playback completes. isVideoAtEnd counts the clip as
     * ended while it equals the duration, and any playback seek message or a cut resets it to 0.
     */
    private int lastStopSecond = 0;

    public boolean isVideoPlaying = false; //视频是否在播放
    /**
     * Pixel inset of the frame strip. Timeline positions are converted between pixels and seconds
     * by subtracting or adding it.
     */
    private int framePaddingPx;//两边各留出
    /**
     * One-shot gate, so the frame-strip preview is loaded at most once per instance, no matter how
     * often playback restarts.
     */
    private boolean isPreviewPending = true;
    /**
     * Cut range in seconds, set to the whole clip on first playback and then moved by type 1 and
     * type 2 SeekBarChangeMsg events. cutVideo reads it.
     */
    private int cutStart = 0;
    private int cutEnd = 0;
    /**
     * Re-sorted with Collections.sort after every change. getFreeDuration and onWordsBlockMoved
     * treat neighbouring indices as neighbouring time slots, so the list must stay in order.
     */
    private List<WordsLayout> wordsLayouts = new ArrayList<>();
    /**
     * Each entry is identified by its startTime, which doubles as the tag of its block in
     * PreviewLayout. Lookups by the selected tag match on that field.
     */
    private List<AudioSetting> voiceSettings = new ArrayList<>();
    /**
     * Lets the first b(MediaPlayer) callback reset the cut range and start preview loading.
     * cutVideo sets it again so the next clip gets the same initialisation.
     */
    private boolean firstPlay = true;
    /**
     * Together with the two lists, this decides whether leaving asks for confirmation, whether
     * saving is allowed, and which analytics events are sent.
     */
    private boolean hasCut;//是否剪切过

    /**
     * The overlay most recently created by addWords. setWordsBackground changes only this one.
     */
    WordsLayout currentWordsLayout;
    /**
     * Position in seconds, updated on every progress tick and by playback seek messages.
     * addWordsAtCurrent uses it when videoView.c() is false.
     */
    private int currentPosition = 0;
    /**
     * Single-thread, so only one ConvertTask runs at a time. shutdownNow on cancel or destroy
     * interrupts it, and runSaveTask replaces an executor that has been shut down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private View contentView;
    private PowerManager powerManager = null;
    /**
     * Acquired in onCreate through acquireWakeLock and released in onDestroy only if still held.
     */
    private PowerManager.WakeLock wakeLock = null;
    private boolean pendingFlag;
    private int startPosition;
    //对话框
    private CustomDialog dialog;
    private boolean sFlagS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.a().a(this);
        setContentView(R.layout.actiivty_edit);

        videoPath = getIntent().getStringExtra("filepath");
        isPortrait = getIntent().getBooleanExtra("isPortrait",true);
        // Must come after setContentView, because every binding is a required lookup by id in the
        // inflated layout and fails if the views do not exist yet.
        ButterKnife.bind(this);

        // initViews runs before initVideo because the playback callbacks set up there use
        // previewLayout and its listener right away.
        initViews();
        initVideo();
        acquireWakeLock();
    }


    /**
     * Called from confirm(). It returns the text editor from the style panel back to the plain
     * editor layout.
     */
    public void hideWordsStyleSettings() {
        btnWordsStyle.setChecked(true);
        wordsStyleSettingView.setVisibility(View.GONE);
        editManagerLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Loads the clip into the player and installs callbacks that keep the playing flag, the
     * duration, overlay visibility and voice recording in step with playback.
     */
    public void initVideo() {
        final String title = getIntent().getStringExtra("title");
        videoView.setMediaController(mediaController);
        mediaController.u();
        File file = new File(videoPath);
        // If the file is missing no path is set, so the player is left without a source.
        if (file.exists()) {
            videoView.setVideoPath(file.getAbsolutePath());
        }
        if (startPosition > 0) {
            videoView.a(startPosition);
        }
        mediaController.setTitle(title);
        videoView.a();
        videoView.setFullscreen(false);
        // Each override below only updates this activity's state. The library decides when each
        // one is invoked.
        videoView.setVideoViewCallback(new UniversalVideoView.a() {
            @Override
            public void a(boolean isFullscreen) {
            }

            @Override
            public void a(MediaPlayer mp) {
                // Clears the playing flag, which pauseVideoIfPlaying and resumeVideo consult.
                isVideoPlaying = false;
            }

            @Override
            public void b(MediaPlayer mp) {
                isVideoPlaying = true;
                // Integer division truncates, so a clip of 12,800 ms counts as 12 seconds. All
                // timeline maths in this class uses these whole seconds.
                videoDurationSeconds = videoView.getDuration() / 1000;//秒钟
                // Only on the first call for a given file does the cut range become the whole clip
                // and the preview strip start loading.
                if (firstPlay) {
                    cutStart = 0;
                    cutEnd = videoDurationSeconds;
                    previewLayout.clearSelection();
                    previewLayout.setVideoDuration(videoDurationSeconds);
                    startPreviewLoading();
                    firstPlay = false;
                }
                if (voiceFragment != null) {
                    voiceFragment.changeButtonToRecord();
                }
                if (previewLayout != null) {
                    previewLayout.clearSelection();
                }
                // Each time this callback runs, the voice button returns to its record state and
                // any running overlay animations stop.
                resetRecordButton();
                stopAllWords();
            }

            @Override
            public void c(MediaPlayer mp) {

            }

            @Override
            public void d(MediaPlayer mp) {

            }


            @Override
            public void a(long progress) {

                // While recording, if the current second has entered an existing recording,
                // isInVoiceRange sets voiceStopSecond to one second before it and recording stops
                // there. Otherwise the recording block grows. For example, with a recording at
                // [10,15) and a new one started at 5, reaching second 10 stops it with a stop
                // second of 9.
                if (isRecording) {
                    if (voiceFragment != null) {
                        int nowTime = getCurrentVideoSecond();
                        if (isInVoiceRange(nowTime)) {
                            if (voiceFragment != null) {
                                voiceFragment.autoStopRecordVoice(voiceStopSecond);
                            }
                        } else {
                            previewLayout.updateRecordingBlock(EditActivity.this, voiceStartSecond, videoDurationSeconds, nowTime, isRecording);
                        }
                    }
                }

                int currentSec = videoView.getCurrentPosition() / 1000;
                currentPosition = currentSec;
                // The cursor is not moved while the user is dragging on the preview, so the
                // playback position cannot fight the drag.
                if (!previewLayout.getIsMoving()) {
                    syncLineProgress(progress);
                }

                // Overlays are shown and hidden only when the whole second equals their start or
                // end exactly. A tick that jumps past that second leaves the overlay as it was.
                for (int i = 0; i < wordsLayouts.size(); i++) {
                    if (currentSec == wordsLayouts.get(i).startTime) {
                        wordsLayouts.get(i).setVisibility(View.VISIBLE);
                    }
                    if (currentSec == wordsLayouts.get(i).endTime) {
                        wordsLayouts.get(i).stop();
                        wordsLayouts.get(i).setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void b(long progress) {
                // Unlike the other progress callback, this one moves the cursor even while the
                // user is dragging on the preview.
                syncLineProgress(progress);
            }

            @Override
            public void a() {
                // Stops any running recording at the end of the clip. A position that reads as 0
                // is replaced by the full duration, so the recording still gets a non-zero stop
                // second.
                if (voiceFragment != null) {
                    voiceStopSecond = getCurrentVideoSecond();
                    if (voiceStopSecond == 0) {
                        voiceStopSecond = videoView.getDuration() / 1000;
                        Logger.debug(TAG, "duration:" + videoView.getDuration() + " stopTime:" + voiceStopSecond);
                    }
                    lastStopSecond = voiceStopSecond;
                    voiceFragment.autoStopRecordVoice(voiceStopSecond);
                }
                if (previewLayout != null) {
                    previewLayout.onPlayComplete();
                }
                // Marks the position as the end of the clip, so addWordsAtCurrent refuses to add
                // text until the user seeks back.
                currentPosition = videoDurationSeconds;
            }


        });
    }


    private void initViews() {
        screenWidth = DensityUtil.getScreenWidth(this);

        framePaddingPx = getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        pagerAdapter = new EditPagerAdapter(getSupportFragmentManager());
        editViewpager.setAdapter(pagerAdapter);

        editViewpager.setCurrentItem(0);
        // A limit of 3 on a three-page pager keeps every fragment alive, so the cached fragment
        // fields stay usable while their pages are not shown.
        editViewpager.setOffscreenPageLimit(3);
        btnEditBottomCut.setChecked(true);

        //注册菜单的viewpager滑动监听事件
        editViewpager.a(new ViewPager.e() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (0 == position) {
                    //视频剪切
                    editViewpager.setCurrentItem(0);
                } else if (1 == position) {
                    editViewpager.setCurrentItem(1);
                } else if (2 == position) {
                    editViewpager.setCurrentItem(2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        rgBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_edit_bottom_cut:
                        // Leaving the voice page is refused while recording. Checking the voice
                        // button again triggers this listener with the voice id, which calls
                        // switchToVoice again.
                        if (editViewpager.getCurrentItem() == 2 && isRecording) {
                            Toast.makeText(EditActivity.this, "正在录音", Toast.LENGTH_SHORT).show();
                            btnEditBottomVoice.setChecked(true);
                            return;
                        }
                        switchToCut();
                        break;
                    case R.id.btn_edit_bottom_words:
                        if (editViewpager.getCurrentItem() == 2 && isRecording) {
                            Toast.makeText(EditActivity.this, "正在录音", Toast.LENGTH_SHORT).show();
                            btnEditBottomVoice.setChecked(true);
                            return;
                        }
                        switchToWords();
                        break;
                    case R.id.btn_edit_bottom_voice:
                        switchToVoice();
                        break;
                }
            }
        });

        //视频预览的事件监听
        previewLayout.initLayout();
        previewLayout.setPreviewLayoutListener(new PreviewLayout.PreviewLayoutListener() {
            @Override
            public void onWordsBlockMoved(int tag, int startX, int endX) {
                for (int i = 0; i < wordsLayouts.size(); i++) {
                    if (wordsLayouts.get(i).startTime == tag) {
                        //拖动时边界同步
                        int tempStartX = (int) (((float) (startX - framePaddingPx)) / PreviewMetrics.getFrameListWidth(getApplicationContext()) * videoDurationSeconds);
                        int tempStopX = (int) (((float) (endX - framePaddingPx)) / PreviewMetrics.getFrameListWidth(getApplicationContext()) * videoDurationSeconds);
                        // A block in the middle is clamped on both sides, the first block only at
                        // its end and the last only at its start. A single block is not clamped at
                        // all.
                        if (i - 1 >= 0 && i + 1 < wordsLayouts.size()) {
                            if (tempStartX < wordsLayouts.get(i - 1).endTime) {
                                tempStartX = wordsLayouts.get(i - 1).endTime;
                            }

                            if (tempStopX > wordsLayouts.get(i + 1).startTime) {
                                tempStopX = wordsLayouts.get(i + 1).startTime;
                            }
                        } else if (i == 0 && wordsLayouts.size() > 1) {

                            if (tempStopX > wordsLayouts.get(1).startTime) {
                                tempStopX = wordsLayouts.get(1).startTime;
                            }
                        } else if (i == wordsLayouts.size() - 1 && wordsLayouts.size() > 1) {
                            if (tempStartX < wordsLayouts.get(i - 1).endTime) {
                                tempStartX = wordsLayouts.get(i - 1).endTime;
                            }
                        }
                        wordsLayouts.get(i).startTime = tempStartX;
                        wordsLayouts.get(i).endTime = tempStopX;
                        // Called with the old tag but the clamped start second.
                        previewLayout.moveWordsBlock(tag, tempStartX);
                        break;
                    }
                }
            }
        });
    }

    private void startPreviewLoading() {
        // Only the first call starts loading, because the flag is cleared before the task is
        // created.
        if (isPreviewPending) {
            isPreviewPending = false;
            new LoadingAsyncTask(this, previewLayout, videoDurationSeconds, videoPath).execute();
        }
    }

    public void setMediaControllerStartable(boolean canStart) {
        if (mediaController != null) {
            mediaController.setCanStart(canStart);
        }
    }

    /**
     * Counts as ended when the whole seconds of position and duration match, when the completion
     * stop second equals the duration, or when under 1000 ms remain. With a 12,800 ms clip at
     * 11,900 ms, the seconds differ (11 against 12) but 900 < 1000 gives true.
     */
    public boolean isVideoAtEnd() {
        boolean isEnd = false;
        if(videoView != null){
            Log.v("isVideoPositionAtEnd", String.valueOf(videoView.getCurrentPosition()/1000) + " "
                    + videoView.getDuration()/1000 + " " + voiceStopSecond + " " + Math.abs(videoView.getDuration() - videoView.getCurrentPosition()));
            isEnd = videoView.getCurrentPosition()/1000 == videoView.getDuration()/1000
                    || lastStopSecond == videoView.getDuration()/1000 || Math.abs(videoView.getDuration() - videoView.getCurrentPosition()) < 1000;
        }
        return isEnd;
    }

    public int getCurrentVideoSecond() {
        // Truncates to whole seconds and also caches the result in currentSecond.
        currentSecond = videoView.getCurrentPosition() / 1000;
        return currentSecond;
    }


    /**
     * Type 1 moves the cut start, type 2 the cut end, and any other type is a playback seek. Each
     * stores the result of videoView.c for the message's progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetSeekBar(SeekBarChangeMsg msg) {
        if (msg != null) {
            if (1 == msg.type) {
                cutStart = videoView.c(msg.progress);
            } else if (2 == msg.type) {
                cutEnd = videoView.c(msg.progress);
            } else {
                currentPosition = videoView.c(msg.progress);
                // A seek makes the recorded completion stop second stale, so it is reset and
                // isVideoAtEnd stops relying on it.
                lastStopSecond = 0;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishAudioPlay(AudioPlayFinishMsg msg) {
        if (msg != null) {
            onAudioFinished();
        }
        // The audio progress is reset even when the message is null.
        if (previewLayout != null) {
            previewLayout.resetAudioProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProgress(UpdateSeekBarPositionMsg msg) {
        if (msg != null) {
            // A progress of -1 means reset, and any other value is passed on as the new audio
            // progress.
            if (msg.progress == -1) {
                previewLayout.resetAudioProgress();
            } else {
                previewLayout.setAudioProgress(msg.progress);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (previewLayout != null) {
            previewLayout.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(EffectUtils.isPlaying()) {
            EffectUtils.stop();
        }
        // A recording still running when the screen stops is discarded: its block is removed and
        // no AudioSetting is added, so only recordings finished through finishVoiceRecord are
        // kept.
        if (voiceFragment != null && isRecording) {
            if (previewLayout != null) {
                previewLayout.cancelRecordingBlock(voiceStartSecond);
            }
            isRecording = false;
            voiceFragment.changeButtonToRecord();
            voiceFragment.setBtnRecordSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances acquireWakeLock in onCreate. The isHeld check avoids releasing a lock that is
        // not held, which would throw.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // These events report the kinds of edits made, even when the user left without saving.
        if(hasCut) {
            MobclickAgent.onEvent(this,"eventCut");
        }

        if(wordsLayouts.size() > 0) {
            MobclickAgent.onEvent(this, "eventWords");
        }

        if(voiceSettings.size() > 0) {
            MobclickAgent.onEvent(this, "eventVoice");
        }

        if (videoView != null) {
            videoView.o();
            videoView = null;
        }
        if (mediaController != null) {
            mediaController.g();
            mediaController = null;
        }

        // Clearing the callbacks before the executor is shut down means a ConvertTask that is
        // still running finds saveCallback null and does not start EditAsyncTask.
        convertCallback = null;
        saveCallback = null;
        progressDialog = null;

        if (executor != null) {
            // Interrupts ConvertTask, whose loop checks the interrupt flag on every pass and
            // returns.
            executor.shutdownNow();
        }
        if (audioConverter != null) {
            audioConverter.release(getApplicationContext());
            audioConverter = null;
        }
        dialog = null;
        EventBus.a().c(this);

    }

    @Override
    public void onBackPressed() {
        confirmExit();

    }


    private void confirmExit() {
        // With no cut, no overlays and no recordings there is nothing to lose, so the screen
        // closes without asking.
        if(!hasCut && wordsLayouts.size() <= 0 && voiceSettings.size() <= 0) {
            finish();
        }else {
            dialog = new CustomDialog(this);
            dialog.setTitleText("视频编辑");
            dialog.setMessageText("确定放弃保存吗?");

            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.close();
                }
            });
            dialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.display();
        }
    }


    /**
     * Each switch method sets the pager page, chooses which kinds of block the preview shows, and
     * clears the selection. Text overlays are hidden everywhere except on the words page.
     */
    public void switchToCut() {
        editViewpager.setCurrentItem(0);
        previewLayout.hideVoiceBlocks();
        previewLayout.hideWordsBlocks();
        previewLayout.showCutBars();
        editDescribe.setText(R.string.choose_cut_txt);
        previewLayout.enableCutMode();
        previewLayout.clearSelection();
        hideAllWords();
    }

    public void switchToWords() {
        editViewpager.setCurrentItem(1);
        previewLayout.showWordsBlocks();
        previewLayout.hideVoiceBlocks();
        previewLayout.hideCutBars();
        editDescribe.setText(R.string.choose_words_txt);
        previewLayout.disableCutMode();
        previewLayout.showCursor();
        mediaController.setCanStart(true);
        // Overlays whose text was left empty are removed when the words page opens, so they do not
        // block free slots.
        removeEmptyWords();
        previewLayout.clearSelection();

    }

    public void switchToVoice() {
        editViewpager.setCurrentItem(2);
        previewLayout.showVoiceBlocks();
        previewLayout.hideWordsBlocks();

        previewLayout.hideCutBars();
        editDescribe.setText(R.string.choose_audio_txt);
        previewLayout.disableCutMode();
        hideAllWords();

        previewLayout.clearSelection();
        previewLayout.showCursor();
        if (voiceFragment != null) {
            voiceFragment.changeButtonToRecord();
        }
        mediaController.setCanStart(true);
    }


    //此处要在UI线程进行
    public void addWordsAtCurrent(String txt, int background) {
        if (videoView.c()) {
            videoView.j();
            currentSecond = getCurrentVideoSecond();
        } else {
            currentSecond = currentPosition;
        }

        if (currentSecond >= videoDurationSeconds) {
            Toast.makeText(this, "视频已结束", Toast.LENGTH_SHORT).show();
            return;
        }
        int freeTime = getFreeDuration(currentSecond);
        if (freeTime != 0) {
            addWords(currentSecond, currentSecond + freeTime, txt, background);
            // showVoiceBlock receives the slot length, not an end second, and the clip duration as
            // its last argument. PreviewLayout.addTimeBlock draws the block from these.
            showVoiceBlock(currentSecond, freeTime, videoDurationSeconds);
        } else {
            Toast.makeText(this, "此处已存在文字标签", Toast.LENGTH_SHORT).show();
            return;
        }
    }


    public void showCutBlock(int startSec, int duration, int time, int fillColor) {
        if (previewLayout != null) {
            previewLayout.showBlock(startSec, duration, time, fillColor);
        }
    }

    public void hideCutBlock(int startSec, int duration, int time, int fillColor) {
        if (previewLayout != null) {
            previewLayout.hideBlock(startSec, duration, time, fillColor);
        }
    }

    /**
     * Returns how many seconds, capped at 5, a new overlay starting at mCurrentSecond can last
     * without overlapping existing ones, or 0 if there is no room. It relies on wordsLayouts being
     * sorted.
     */
    private int getFreeDuration(int mCurrentSecond) {
        int freeTime = 5;
        //无文字标签显示
        if (wordsLayouts.size() == 0) {
            // With no overlays the slot is cut short only by the end of the clip: a 12 s clip at
            // second 9 gives 3.
            if (videoDurationSeconds - mCurrentSecond < 5) {
                freeTime = videoDurationSeconds - mCurrentSecond;
            }
            //文字标签求解
        } else {
            // For example, with overlays [4,8) and [12,16) in a 30 s clip, second 2 gives
            // min(4-2,5) = 2 and second 20, past the last end, gives min(30-20,5) = 5.
            if (mCurrentSecond < wordsLayouts.get(0).startTime) {
                freeTime = wordsLayouts.get(0).startTime - mCurrentSecond;
                freeTime = freeTime > 5 ? 5 : freeTime;
            } else if (mCurrentSecond >= wordsLayouts.get(wordsLayouts.size() - 1).endTime) {
                freeTime = videoDurationSeconds - mCurrentSecond;
                freeTime = freeTime > 5 ? 5 : freeTime;
            } else {
                if (wordsLayouts.size() >= 2) {
                    for (int i = 1; i < wordsLayouts.size(); i++) {
                        // Between two overlays, a gap counts only if it is at least 2 seconds
                        // wide. In the example above, second 9 lies in the 4-second gap and gives
                        // min(12-9,5) = 3, while a 1-second gap gives 0.
                        if (mCurrentSecond >= wordsLayouts.get(i - 1).endTime
                                && mCurrentSecond < wordsLayouts.get(i).startTime
                                && wordsLayouts.get(i).startTime - wordsLayouts.get(i - 1).endTime >= 2) {
                            freeTime = wordsLayouts.get(i).startTime - mCurrentSecond;
                            freeTime = freeTime > 5 ? 5 : freeTime;
                            return freeTime;
                        }
                    }
                }
                // Reached when mCurrentSecond lies inside an overlay, such as second 5 or second 4
                // in the example, or in a gap narrower than 2 seconds.
                freeTime = 0;
            }
        }
        return freeTime;
    }

    private boolean hasWordsInRange(int startSec, int freeTime) {
        boolean isInRange = false;
        for (int i = 0; i < wordsLayouts.size(); i++) {
            if (startSec <= wordsLayouts.get(i).endTime && freeTime >= wordsLayouts.get(i).endTime) {
                isInRange = true;
                break;
            }
        }

        return isInRange;
    }

    /**
     * The argument is compared with pixel positions, not times. Each overlay is visible for x in
     * [startX, endX), where x = seconds * frameListWidth / duration + padding: with width 600, a
     * 30 s clip and padding 20, start 15 maps to 320.
     */
    public void updateWordsVisibility(int timeMillions) {
        for (int i = 0; i < wordsLayouts.size(); i++) {
            int startTime = wordsLayouts.get(i).startTime;
            int endTime = wordsLayouts.get(i).endTime;
            int startX = (int) ((startTime) * PreviewMetrics.getFrameListWidth(this) / videoDurationSeconds) + framePaddingPx;
            int endX = (int) ((endTime) * PreviewMetrics.getFrameListWidth(this) / videoDurationSeconds) + framePaddingPx;
            if (timeMillions >= startX && timeMillions < endX) {
                wordsLayouts.get(i).setVisibility(View.VISIBLE);
            } else {
                wordsLayouts.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 从startSec到endSec插入文字快
     *
     * @param startSec 开始时间(秒)
     * @param endSec   结束时间(秒)
     * @param txt      文字内容
     */
    public void addWords(int startSec, int endSec, String txt, int background) {
        // The overlay's start second is also set as its view tag, and callers use that start
        // second to identify it when removing it or moving its preview block.
        currentWordsLayout = new WordsLayout(EditActivity.this);
        currentWordsLayout.setup(startSec, endSec, txt, background);
        wordsLayouts.add(currentWordsLayout);
        // Sorted straight after adding, before any index-based lookup can see the new entry.
        Collections.sort(wordsLayouts);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed bottom-centre over the video, 40 dp above the bottom edge. Editing begins only
        // after the view has been added to the layout.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = DensityUtil.dip2px(this, 40);
        currentWordsLayout.setLayoutParams(lp);
        currentWordsLayout.setTag(startSec);
        currentWordsLayout.textView.setBackgroundResource(background);
        videoLayout.addView(currentWordsLayout);
        currentWordsLayout.beginEdit();

    }

    public void setWordsBackground(int resId) {
        // Affects only the overlay most recently added by addWords.
        currentWordsLayout.textView.setBackgroundResource(resId);
    }


    /**
     * index is a start second, not a list position. The preview block, every view starting at that
     * second and the list entries are all removed.
     */
    public void removeWordsAt(int index) {
        previewLayout.removeWordsBlock(index); //删除预览中的文字标记
        for (WordsLayout wordsLayout : wordsLayouts) {
            if (wordsLayout.startTime == index) {
                videoLayout.removeView(wordsLayout);
            }
        }
        removeWordsStartingAt(index);
    }

    public void syncLineProgress(long progress) {
        if (previewLayout != null) {
            previewLayout.setLineProgress(progress);
        }
    }

    public void showVoiceBlock(int recordStart, int recordEnd, int timeMillions) {
        previewLayout.addTimeBlock(this, recordStart, recordEnd, timeMillions);
    }

    /**
     * Returns PreviewLayout's result code, and only a result of 0 marks recording as started. When
     * the duration reads 0 no block is started, and resultCode stays 0.
     */
    public int startVoiceRecord(String audioPath) {
        voiceStartSecond = getCurrentVideoSecond();
        videoDurationSeconds = videoView.getDuration() / 1000;
        int resultCode = 0;
        if (videoDurationSeconds != 0) {
            resultCode = previewLayout.startRecordingBlock(this, voiceStartSecond, videoDurationSeconds, audioPath);
        }
        if (resultCode == 0) {
            isRecording = true;
        }
        return resultCode;

    }

    /**
     * A recording is kept only if it lasts more than 1 second. Started at 5, a stop at 6 is
     * dropped and a stop at 7 is kept as a new AudioSetting and selected.
     */
    public void finishVoiceRecord(int stopSecond, final String audioPath) {
        if (isRecording) {
            isRecording = false;

            if (stopSecond - voiceStartSecond > 1) {
                previewLayout.finishRecordingBlock(this, voiceStartSecond, videoDurationSeconds, stopSecond);
                voiceSettings.add(new AudioSetting(voiceStartSecond, stopSecond, audioPath));
                Collections.sort(voiceSettings);
                previewLayout.selectVoiceBlock(voiceStartSecond);
            }

        }
    }

    /**
     * Same as finishVoiceRecord, except the new block is not selected afterwards.
     */
    public void finishVoiceRecordQuietly(int stopSecond, final String audioPath) {
        if (isRecording) {
            isRecording = false;

            if (stopSecond - voiceStartSecond > 1) {
                previewLayout.finishRecordingBlock(this, voiceStartSecond, videoDurationSeconds, stopSecond);
                voiceSettings.add(new AudioSetting(voiceStartSecond, stopSecond, audioPath));
                Collections.sort(voiceSettings);
            }

        }
    }

    /**
     * removeSelectedVoiceBlock gives the removed block's start second, or a negative value if
     * nothing was selected. Every setting with that start loses its audio file and its entry.
     */
    public void deleteVoiceAtCurrent() {
        int currentTag = previewLayout.removeSelectedVoiceBlock();
        if (currentTag >= 0 && voiceSettings.size() > 0) {
            Iterator<AudioSetting> iterator = voiceSettings.iterator();
            while (iterator.hasNext()) {
                AudioSetting setting = iterator.next();
                if (setting.startTime == currentTag) {
                    File file = new File(setting.audioPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    iterator.remove();
                }

            }
            // Once the last recording is gone, the record button and the selection return to their
            // initial state.
            if (voiceSettings != null && voiceSettings.size() == 0) {
                resetRecordButton();
                if (previewLayout != null) {
                    previewLayout.clearSelection();
                }
            }
        }

    }


    /**
     * Removes matching entries from the list only. Their views and preview blocks must be removed
     * separately, as removeWordsAt does.
     */
    public void removeWordsStartingAt(int index) {
        if (wordsLayouts.size() > 0) {
            Iterator<WordsLayout> iterator = wordsLayouts.iterator();
            while (iterator.hasNext()) {
                WordsLayout wordsLayout = iterator.next();
                if (wordsLayout.startTime == index) {
                    iterator.remove();
                }
            }
            Collections.sort(wordsLayouts);
        }
    }

    public void seekToSecond(int second) {
        // Scales the second by 1000 over the clip length before passing it to videoView.c: second
        // 15 of a 30 s clip gives 500.
        int msec = second * 1000 / videoDurationSeconds;
        videoView.c(msec);
        //隐藏文字
        if (editViewpager.getCurrentItem() == 1) {
            for (int i = 0; i < wordsLayouts.size(); i++) {
                if (second == wordsLayouts.get(i).startTime) {
                    wordsLayouts.get(i).setVisibility(View.VISIBLE);
                    wordsLayouts.get(i).play();
                } else {
                    wordsLayouts.get(i).stop();
                    wordsLayouts.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Differs from stopAllWords, which stops animations but leaves the overlays visible.
     */
    private void hideAllWords() {
        for (WordsLayout words : wordsLayouts) {
            words.stop();
            words.setVisibility(View.GONE);
        }
    }

    private void stopAllWords() {
        for (WordsLayout words : wordsLayouts) {
            words.stop();
        }
    }

    /**
     * The binder's listener on the back button calls this, so it asks the same question as the
     * system back key.
     */
    @OnClick(R.id.btn_edit_back)
    public void back() {
        confirmExit();
    }

    /**
     * Leaves text editing: the style panel closes, animations stop, playback resumes if it was not
     * running, and the keyboard hides.
     */
    @OnClick(R.id.btn_edit_confirm)
    public void confirm() {
        hideWordsStyleSettings();
        stopAllWords();
        resumeVideo();
        InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick(R.id.btn_keyborad)
    public void keyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick(R.id.btn_words_style)
    public void wordsStyle() {
        InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Calls videoView.j(), hides the keyboard and drops empty overlays before checking whether
     * there is anything to save. It refuses while a recording is still open, then captures
     * overlays as bitmaps and queues the convert-then-render pipeline.
     */
    @OnClick(R.id.btn_edit_save)
    public void saveEdit() {
        if (videoView != null) {
            videoView.j();
        }
        InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        //获取有文字的文字标签
        removeEmptyWords();
        previewLayout.clearSelection();
        if (!hasCut && wordsLayouts.size() == 0 && voiceSettings.size() == 0) {
            Toast.makeText(EditActivity.this, "请编辑后再保存", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isRecording) {
            Toast.makeText(EditActivity.this, "请先保存录音", Toast.LENGTH_SHORT).show();
            return;
        }
        stopAllWords();
        // Bitmaps are captured in wordsLayouts order, so texts.get(i) matches wordsLayouts.get(i)
        // when both are handed to EditAsyncTask.
        final List<Bitmap> texts = new ArrayList<>();
        for (WordsLayout wordsLayout : wordsLayouts) {
            texts.add(captureViewBitmap(wordsLayout.textView));
        }
        pauseVideoIfPlaying();
        reportSaveEvents();
        progressDialog = new LoadingDialog(EditActivity.this);
        // ConvertTask calls onComplete first, to show the progress dialog, and onStart only after
        // voice conversion, to launch EditAsyncTask. Both post to the UI thread because they are
        // called from the executor thread.
        saveCallback = new SaveCallback() {
            @Override
            public void onStart() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new EditAsyncTask(EditActivity.this, wordsLayouts, texts, voiceSettings, videoPath, videoDurationSeconds).execute();

                    }
                });

            }

            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog != null) {
                            progressDialog.display();
                            progressDialog.setOnCancelClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog = new CustomDialog(EditActivity.this);
                                    dialog.setTitleText("视频编辑");
                                    dialog.setMessageText("是否取消渲染?");
                                    dialog.setConfirmButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Toast.makeText(EditActivity.this, "你已取消保存", Toast.LENGTH_SHORT).show();
                                            // Cancelling interrupts the conversion through
                                            // shutdownNow and then closes the screen.
                                            if (executor != null) {
                                                executor.shutdownNow();
                                            }
                                            if (dialog != null) {
                                                dialog.close();
                                            }
                                            finish();
                                        }
                                    });
                                    dialog.setCancelButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                                    dialog.display();
                                }
                            });
                        }
                    }
                });
            }
        };
        runSaveTask();
    }

    private void runSaveTask() {
        // An executor that has been shut down rejects new tasks, so a fresh single-thread one is
        // made first.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        ConvertTask converter = new ConvertTask(EditActivity.this);
        executor.execute(converter);
    }

    public SaveCallback saveCallback;

    /**
     * The method names do not follow call order: onComplete is called before conversion starts and
     * onStart after it ends.
     */
    public interface SaveCallback {
        void onStart();

        void onComplete();
    }
    /**
     * Runs on the executor thread. It fills a queue from convertVoiceSettings and converts one
     * effect WAV to AAC at a time, storing each result's path back into its AudioSetting, then
     * signals onStart. The activity is held through a WeakReference so the pending task does not
     * keep it strongly reachable.
     */
    private static class ConvertTask implements Runnable {

        private WeakReference<Activity> activityRef;
        private LinkedBlockingQueue<ChangeVoiceTaskItem> queue = new LinkedBlockingQueue<>();
        /**
         * Set while one conversion is in flight, so the loop does not start another. The converter
         * callbacks may run on another thread, hence the atomic flags.
         */
        private AtomicBoolean converting = new AtomicBoolean(false);
        /**
         * Set when the queue has been drained, either by the poll finding nothing or by a callback
         * seeing an empty queue.
         */
        private AtomicBoolean finished = new AtomicBoolean(false);


        public ConvertTask(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            if (((EditActivity)activityRef.get()).saveCallback != null) {
                ((EditActivity)activityRef.get()).saveCallback.onComplete();
            }
            ((EditActivity)activityRef.get()).convertVoiceSettings(queue);
            // With nothing to convert, rendering starts at once.
            if (queue.size() == 0) {
                if (((EditActivity)activityRef.get()).saveCallback != null) {
                    ((EditActivity)activityRef.get()).saveCallback.onStart();
                }
                return;
            }
            while (!finished.get()) {
                // Checked on every pass, including passes that only wait for a conversion, so
                // shutdownNow or a collected activity ends the loop.
                if (Thread.currentThread().isInterrupted() || activityRef.get() == null) {
                    return;
                }
                // The loop keeps polling this flag until the converter's callback clears it.
                if (converting.get()) {
                    continue;
                } else {
                    Logger.debug("ChangeVoiceRunnable", "进入开始进行转化");
                    converting.set(true);
                }

                final ChangeVoiceTaskItem item = queue.poll();
                if (item == null) {
                    if (queue.size() == 0) {
                        finished.set(true);
                    }
                    converting.set(false);
                    continue;
                }
                ((EditActivity)activityRef.get()).convertCallback = new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        Logger.debug("ChangeVoiceRunnable", convertedFile.getAbsolutePath() + "成功的回调线程:" + Thread.currentThread().getName());
                        Logger.debug("ChangeVoiceRunnable", "队列长度为:" + queue.size());
                        // Rendering uses the converted AAC file from here on. On failure the path
                        // is left unchanged.
                        item.audioSetting.audioPath = convertedFile.getAbsolutePath();
                        if (queue.size() == 0) {
                            finished.set(true);
                        }
                        converting.set(false);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Logger.debug("ChangeVoiceRunnable", "失败的回调线程:" + Thread.currentThread().getName());
                        if (queue.size() == 0) {
                            finished.set(true);
                        }
                        converting.set(false);
                    }
                };

                if (((EditActivity)activityRef.get()).audioConverter == null) {
                    ((EditActivity)activityRef.get()).audioConverter = AndroidAudioConverter.with(((EditActivity)activityRef.get()).getApplicationContext());
                }
                ((EditActivity)activityRef.get()).audioConverter.setFile(new File(item.wavPath)).setFormat(AudioFormat.AAC).setCallback(((EditActivity)activityRef.get()).convertCallback).convert();

            }
            Logger.debug("ChangeVoiceRunnable", "转换结束");
            if (Thread.currentThread().isInterrupted() || activityRef.get() == null) {
                return;
            }
            if (((EditActivity)activityRef.get()).saveCallback != null) {
                ((EditActivity)activityRef.get()).saveCallback.onStart();
            }

        }
    }

    /**
     * Queues only settings with a non-zero voice mode whose WAV copy already exists next to the
     * audio file. Each one gets an effect file written by EffectUtils, and settings without a WAV
     * keep their original path.
     */
    private void convertVoiceSettings(LinkedBlockingQueue<ChangeVoiceTaskItem> queue) {
        for (final AudioSetting setting : voiceSettings) {
            if (setting.currentVoiceMode != 0) {
                File file = AudioFileUtil.getConvertedFile(new File(setting.audioPath), AudioFormat.WAV);
                if (file.exists()) {
                    Logger.debug("ChangeVoiceRunnable", "已经存在了,不需要再转化");
                    String effectPath = buildVoiceFileName(file.getAbsolutePath(), setting.currentVoiceMode);
                    // voice mode 3/2/1 (uncle/lolita/funny) maps to effect type 2/1/4
                    int type = 0;
                    if (setting.currentVoiceMode == 3) {
                        type = 2;
                    } else if (setting.currentVoiceMode == 2) {
                        type = 1;
                    } else if (setting.currentVoiceMode == 1) {
                        type = 4;
                    }
                    EffectUtils.write(file.getAbsolutePath(), effectPath, type);
                    queue.offer(new ChangeVoiceTaskItem(setting, effectPath));

                }
            }
        }
    }

    /**
     * Inserts the mode name before ".wav", using the text before the file name's last dot. For
     * example, "a.wav" with mode 2 becomes "alolita.wav". A dot in the directory part is kept.
     */
    private String buildVoiceFileName(String wavFilePath, int currentVoiceMode) {
        // Splits at the last dot that has no dot or slash after it. A path with no dot in its file
        // name does not split, so the whole path gets the mode name and ".wav" appended, and a
        // mode outside 1–3 only changes the extension.
        String[] arr = wavFilePath.split("\\.(?=[^./]*$)");
        String newFileName = null;
        if (arr[0] != null) {
            StringBuilder sb = new StringBuilder(arr[0]);
            if (currentVoiceMode == 3) {
                sb.append("uncle");
            } else if (currentVoiceMode == 2) {
                sb.append("lolita");
            } else if (currentVoiceMode == 1) {
                sb.append("funny");
            }
            sb.append(".wav");
            newFileName = sb.toString();
        }
        return newFileName;
    }

    /**
     * Overlays whose text is empty are removed from the preview, the video layout and the list, so
     * they are neither saved nor counted as edits.
     */
    private void removeEmptyWords() {
        if (wordsLayouts != null && wordsLayouts.size() > 0) {
            Iterator<WordsLayout> iterator = wordsLayouts.iterator();
            while (iterator.hasNext()) {
                WordsLayout wordsLayout = iterator.next();
                if (wordsLayout.textView != null && TextUtils.isEmpty(wordsLayout.textView.getText().toString())) {
                    if (previewLayout != null) {
                        previewLayout.deleteWordsBlock(wordsLayout.startTime);
                    }
                    videoLayout.removeView(wordsLayout);
                    iterator.remove();
                }
            }
            Collections.sort(wordsLayouts);
        }
    }

    /**
     * Sends one event for each kind of edit present at save time.
     */
    private void reportSaveEvents() {
        if(hasCut) {
            MobclickAgent.onEvent(this, "eventSaveCut");
        }

        if(wordsLayouts.size() > 0) {
            MobclickAgent.onEvent(this, "eventSaveWords");
        }

        if(voiceSettings.size() > 0) {
            MobclickAgent.onEvent(this, "eventSaveVoice");
        }
    }

    /**
     * The view must be laid out with a non-zero size, since Bitmap.createScaledBitmap rejects a
     * width or height of 0.
     */
    private Bitmap captureViewBitmap(View view) {
        view.buildDrawingCache();
        int width = view.getWidth();
        int height = view.getHeight();
        return Bitmap.createScaledBitmap(view.getDrawingCache(), width, height, true);
    }


    /**
     * Created lazily by ConvertTask on first use and released in onDestroy.
     */
    public AndroidAudioConverter audioConverter;
    /**
     * Replaced by ConvertTask for each queued item, so it always reports on the file currently
     * being converted.
     */
    public IConvertCallback convertCallback;

    /**
     * 录音已经播放完了
     */
    public void onAudioFinished() {
        // Switches the voice button back to its play state once playback of a recording has ended.
        if (voiceFragment != null) {
            voiceFragment.changeButtonToPlay();
        }
        if (previewLayout != null) {
        }
    }

    public void resetRecordButton() {
        if (voiceFragment != null) {
            voiceFragment.changeButtonToRecord();
        }
    }

    /**
     * Plays the first recording whose start second matches the selected block, where -1 means none
     * is selected. An empty path is only logged.
     */
    public void playVoiceAtTag() {
        if (previewLayout != null) {
            int tag = previewLayout.getCurrentTagOfVoice();
            if (tag != -1) {
                for (AudioSetting audioSetting : voiceSettings) {
                    if (audioSetting.startTime == tag) {
                        String audioPath = audioSetting.audioPath;
                        if (!TextUtils.isEmpty(audioPath)) {
                            previewLayout.playVoice(audioPath);
                        } else {
                            Logger.debug("startPlayVoice", "录音文件不存在");
                        }
                        break;
                    }

                }
            }
        }
    }

    /**
     * Returns the live object from voiceSettings, so changes made by the caller are what gets
     * saved. Returns null when nothing is selected or nothing matches.
     */
    public AudioSetting getSelectedVoice() {
        if (previewLayout != null) {
            int tag = previewLayout.getCurrentTagOfVoice();
            if (tag != -1) {
                for (AudioSetting audioSetting : voiceSettings) {
                    if (audioSetting.startTime == tag) {
                        return audioSetting;
                    }
                }
            }
        }
        return null;
    }

    public void clearPreview() {
        if (previewLayout != null) {
            previewLayout.resetPreview();
        }
    }

    public void pauseVideoIfPlaying() {
        if (videoView != null) {
            // Calls videoView.j() only while the playing flag is set.
            if (isVideoPlaying) {
                videoView.j();
            }
        }
    }

    public void startVideo() {
        if (videoView != null) {
            videoView.k();
        }
    }

    public void resumeVideo() {
        // Calls videoView.k() only while the playing flag is clear.
        if (!isVideoPlaying) {
            videoView.k();
        }
    }

    public void cutVideo() {
        // A range equal to the whole clip means the handles were never moved, and a range under 1
        // second is too short. With a 30 s clip, 0–30 gives the first message and 10–10 the
        // second.
        if (cutEnd - cutStart == videoDurationSeconds) {
            Toast.makeText(EditActivity.this, "拖动选择范围少于1秒", Toast.LENGTH_SHORT).show();
        } else if (cutEnd - cutStart < 1) {
            Toast.makeText(EditActivity.this, "剪切视频长度不能少于1秒", Toast.LENGTH_SHORT).show();
        } else {
            hasCut = true;
            if (previewLayout != null) {
                previewLayout.removeAllViews();
                if (cutStart >= cutEnd) {
                    return;
                }
            }

            String srcPath = videoPath;
            String destPath = SettingsPrefs.getRecordDir() + "cut" + cutFileIndex + ".mp4";
            // Arguments are joined with "###". For cutStart 4, cutEnd 10 and index 0 this gives
            // -ss 4 -t 6, a stream copy, and output cut0.mp4 in the record directory.
            final String cmd = "ffmpeg###-ss###" + cutStart + "###-t###" + (cutEnd - cutStart) + "###-accurate_seek###-i###" + srcPath + "###-codec###copy###" + "-avoid_negative_ts###1###-y###" + destPath;
            Log.d("command", cmd);

            cutFileIndex++;
            // videoPath switches to the new file before CutAsyncTask runs, so later cuts and saves
            // work on the cut clip.
            videoPath = destPath;
            PreviewMetrics.frameListWidth = PreviewMetrics.getFrameListWidth(this);
            new CutAsyncTask(EditActivity.this, previewLayout, videoDurationSeconds, videoPath, cmd).execute();

            if (videoLayout != null) {
                // Iterates over a copy because removeWordsAt removes entries from wordsLayouts.
                for (WordsLayout wordsLayout : new ArrayList<>(wordsLayouts)) {
                    removeWordsAt(wordsLayout.startTime);
                }
            }


            if (previewLayout != null) {
                previewLayout.clearBlocks();
            }
            if (wordsLayouts != null) {
                wordsLayouts.clear();
            }
            // Recordings are timed against the old clip, so they are dropped. Their files are only
            // marked for deletion when the JVM exits.
            if (voiceSettings != null) {
                if (voiceSettings.size() > 0) {
                    for (AudioSetting audioSetting : voiceSettings) {
                        if (!"".equals(audioSetting.audioPath)) {
                            File file = new File(audioSetting.audioPath);
                            if (file.exists()) {
                                file.deleteOnExit();
                            }
                        }
                    }
                }
                voiceSettings.clear();
            }
            voiceStartSecond = 0;
            voiceStopSecond = getCurrentVideoSecond();
            lastStopSecond = 0;
            // Lets the next b(MediaPlayer) callback reset the cut range to the whole new clip.
            firstPlay = true;

        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<AudioSetting> getVoiceSettings() {
        return voiceSettings;
    }

    /**
     * Updates the setting whose start second matches the selected block. If nothing matches,
     * nothing changes.
     */
    public void updateVoiceSetting(int recordVol, int originalVol, int voiceMode) {
        int tag = previewLayout.getCurrentTagOfVoice();
        if (voiceSettings != null && voiceSettings.size() > 0) {
            Iterator<AudioSetting> iterator = voiceSettings.iterator();
            while (iterator.hasNext()) {
                AudioSetting setting = iterator.next();
                if (setting.startTime == tag) {
                    setting.recordVol = recordVol;
                    setting.originalVol = originalVol;
                    setting.currentVoiceMode = voiceMode;
                    break;
                }
            }
        }
    }

    /**
     * Returns {recordVol, originalVol, voiceMode} for the selected recording, or all zeros when
     * none matches.
     */
    public int[] getVoiceSettingArray() {
        int[] arr = new int[3];
        int tag = previewLayout.getCurrentTagOfVoice();
        if (voiceSettings != null && voiceSettings.size() > 0) {
            Iterator<AudioSetting> iterator = voiceSettings.iterator();
            while (iterator.hasNext()) {
                AudioSetting setting = iterator.next();
                if (setting.startTime == tag) {
                    arr[0] = setting.recordVol;
                    arr[1] = setting.originalVol;
                    arr[2] = setting.currentVoiceMode;
                    break;
                }
            }
        }
        return arr;
    }


    private class EditPagerAdapter extends ag {


        /**
         * The field's null initializer runs right after super(fm) and before this assignment, so
         * the field ends up holding fm even though it is declared below the constructor.
         */
        public EditPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        public FragmentManager fragmentManager = null;

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            if (i == 0) {
                if (cutFragment == null) {
                    cutFragment = EditCutFragment.newInstance("");
                }

                fragment = cutFragment;
            } else if (i == 1) {
                if (wordsFragment == null) {
                    wordsFragment = EditWordsFragment.newInstance("");
                }

                fragment = wordsFragment;
            } else if (i == 2) {
                if (voiceFragment == null) {
                    voiceFragment = EditVoiceFragment.newInstance("");
                }
                fragment = voiceFragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Passes the instance created by the superclass through instantiateFragment, which
            // runs a transaction on it before returning it.
            return instantiateFragment(container, position);
        }

        public Fragment instantiateFragment(ViewGroup container, int position)
        {
            Fragment instance = (Fragment)super.instantiateItem(container, position);
            fragmentManager.a().c(instance).h();
            return (Fragment)instance;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            Fragment fragment = null;
            // Chooses the cached fragment by position. Any position other than 0 or 1 maps to
            // voiceFragment.
            if(position == 0) {
                fragment = cutFragment;
            }else if(position == 1) {
                fragment = wordsFragment;
            }else{
                fragment = voiceFragment;
            }
            fragmentManager.a().b(fragment).h();
        }
    }


    /**
     * Besides testing whether nowTime falls inside a recording's [startTime, stopTime), it sets
     * voiceStopSecond to one second before that recording's start, and the progress callback then
     * uses that value as the automatic stop point.
     */
    private boolean isInVoiceRange(int nowTime) {
        boolean isInRange = false;
        for (int i = 0; i < voiceSettings.size(); i++) {
            if (nowTime >= voiceSettings.get(i).startTime && nowTime < voiceSettings.get(i).stopTime) {
                voiceStopSecond = voiceSettings.get(i).startTime - 1;
                isInRange = true;
                break;
            }

        }
        return isInRange;
    }

    private void acquireWakeLock() {
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and CPU on from onCreate until onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Upload Lock");
        wakeLock.acquire();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On API 23 and later, while the voice fragment's volume window is showing, touches are
        // not dispatched to this activity's views at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && voiceFragment != null) {
            if (voiceFragment.getAdjustVoiceWindow() != null && voiceFragment.getAdjustVoiceWindow().isShowing()) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
