/*
 * Lets the user record a voice track over the video being edited in EditActivity, then pick a
 * voice effect, set two sliders or delete the track from a bottom popup panel. Recording,
 * playback, the clip list and the saved panel values all live in the hosting EditActivity, which
 * this fragment casts getActivity() to and calls throughout, so it must be hosted by that
 * activity. Choosing an effect runs on two single-thread executors. changeVoiceService gets a WAV
 * copy of the current recording, converting it only when none is on disk. playVoiceService then
 * hands that WAV and a per-mode output path to EffectUtils.fix. WAV files converted here are
 * collected in pathNeedDel and marked for deletion in onDestroy.
 */
package com.lanvelor.recorder.ui.video.videoedit.voiceedit;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.BaseFragment;
import com.lanvelor.recorder.component.task.AudioSetting;
import com.lanvelor.recorder.libaudioprocess.change.EffectUtils;
import com.lanvelor.recorder.libaudioprocess.converter.AndroidAudioConverter;
import com.lanvelor.recorder.libaudioprocess.converter.AudioFormat;
import com.lanvelor.recorder.libaudioprocess.converter.IConvertCallback;
import com.lanvelor.recorder.ui.video.videoedit.EditActivity;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import tutu.DensityUtil;
import tutu.EventStats;
import tutu.FileDigestUtils;
import tutu.Logger;
import tutu.RecommendIds;
import tutu.ToastUtils;

public class VoiceEditFragment extends BaseFragment<VoiceEditPresenter> implements VoiceEditContract.View {

    /**
     * UI mode values passed to changeVoice and kept in currentChangeVoiceMode; fixVoice maps them
     * to different EffectUtils codes, for example FUNNY_VOICE (1) becomes 4.
     */
    public static final int ORIGINAL_VOICE = 0;
    public static final int FUNNY_VOICE = 1;
    public static final int LOLITA_VOICE = 2;
    public static final int UNCLE_VOICE = 3;

    /**
     * Source-only annotation, so lint can flag an int outside the four modes at the annotated
     * parameters; at runtime any int still gets through.
     */
    @IntDef({ORIGINAL_VOICE, LOLITA_VOICE, UNCLE_VOICE, FUNNY_VOICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceMode {
    }

    @BindView(R.id.btn_record_voice)
    ImageView btnRecordVoice;
    @BindView(R.id.btn_record_voice_play)
    ImageView btnRecordVoicePlay;
    @BindView(R.id.btn_adjust_voice)
    Button btnAdjustVoice;
    @BindView(R.id.btn_delete_voice)
    Button btnDeleteVoice;
    @BindView(R.id.img_change_voice_tips)
    ImageView imgChangeVoiceTips;
    /**
     * Path of the .aac file for the take in progress or the last one; stopVoiceRecord is given
     * this same value so start and stop refer to one file.
     */
    private String fileName = "";
    /**
     * One worker, so effect requests run one at a time in click order; onDestroyView shuts it down
     * and replaces it.
     */
    private ExecutorService changeVoiceService = Executors.newSingleThreadExecutor();
    /**
     * A separate single worker for fixVoice, so two EffectUtils.fix calls from this fragment never
     * overlap and a slow fix does not hold up the next WAV lookup.
     */
    private ExecutorService playVoiceService = Executors.newSingleThreadExecutor();
    /**
     * Only WAV files produced by a conversion here are added; a WAV already found on disk is
     * reused but not recorded.
     */
    private List<String> pathNeedDel = new ArrayList();
    /**
     * Built on the first opening and reused after that, so its listeners and slider positions
     * carry over between openings.
     */
    private PopupWindow adjustVoiceWindow;
    private static final String ARG_PARAM1 = "param1";
    /**
     * The latest conversion callback, held in a field so onDestroyView can drop the fragment's
     * reference to it.
     */
    private IConvertCallback callback;
    /**
     * Time of the last accepted effect click; all four mode buttons share it, so the 1500 ms wait
     * applies across modes rather than per button.
     */
    private long lastClickTime = 0;
    private static final long CHANGE_VOICE_CLICK_WAITTING_TIME = 1500;

    /**
     * Snapshot of EffectUtils.isPlaying() taken at each mode click; changeVoice stops playback
     * only when this is true.
     */
    private AtomicBoolean isPlaying = new AtomicBoolean(false);

    /**
     * Created lazily on the changeVoiceService thread and released and cleared in onDestroyView.
     */
    private AndroidAudioConverter androidAudioConverter;

    public VoiceEditFragment() {
        // Required empty public constructor
    }


    public static VoiceEditFragment newInstance() {
        return new VoiceEditFragment();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new VoiceEditPresenter();
    }

    /**
     * Drops the callback and swaps the conversion executor for a new one, because the fragment
     * object can outlive its view and changeVoice needs a live executor if the view is created
     * again; shutdown still lets already queued jobs finish. The converter is released with the
     * application context and cleared, so the next conversion builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        callback = null;
        if (changeVoiceService != null) {
            changeVoiceService.shutdown();
            changeVoiceService = Executors.newSingleThreadExecutor();
        }

        if (androidAudioConverter != null) {
            androidAudioConverter.release(getContext().getApplicationContext());
            androidAudioConverter = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice;
    }

    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {
    }

    @OnClick(R.id.btn_adjust_voice)
    public void adjustVoice() {

        showVoiceControlPanel();
    }

    private void showVoiceControlPanel() {


        // The popup and all its listeners are built only on the first call; later calls go
        // straight to restoring the saved state and showing it.
        if (adjustVoiceWindow == null) {
            final View view = View.inflate(getActivity(), R.layout.layout_adjust_voice_record, null);
            // Full screen width and 340 dp tall, converted to pixels for the device density.
            adjustVoiceWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 340f));

            // Not focusable and not outside-touchable, so a tap outside the panel does not dismiss
            // it; the close and delete buttons dismiss it.
            adjustVoiceWindow.setFocusable(false);
            adjustVoiceWindow.setOutsideTouchable(false);

            adjustVoiceWindow.setAnimationStyle(R.style.bottom_in_out_pop_window);
            // These views are found only here and captured by the listeners; the restore step
            // below looks the same views up again through getContentView().
            SeekBar seekBarRecordVoice = view.findViewById(R.id.seekbar_adjust_voice);
            SeekBar seekBarOriginalVoice = view.findViewById(R.id.seekbar_record_adjust_background);
            ImageView btnCloseAdjust = view.findViewById(R.id.btn_close_adjust);
            Button button = view.findViewById(R.id.btn_delete_voice);
            ImageView btnOriginalVoice = (ImageView) view.findViewById(R.id.btn_original_voice);
            ImageView btnUncleVoice = (ImageView) view.findViewById(R.id.btn_uncle_voice);
            ImageView btnLolitaVoice = (ImageView) view.findViewById(R.id.btn_lolita_voice);
            ImageView btnFunnyVoice = (ImageView) view.findViewById(R.id.btn_funny_voice);
            // All four mode buttons share one flow. Each snapshots playback and rejects a click
            // within 1500 ms of the last accepted one with a toast, without updating
            // lastClickTime. Each ignores a click on the mode that is already playing; otherwise
            // it records the time, animates itself, clears the other three and calls changeVoice.
            // Example: after an accepted click at 10000 ms, a click at 11000 ms is rejected (1000
            // < 1500) and one at 11600 ms is accepted.
            btnOriginalVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPlaying.set(EffectUtils.isPlaying());
                    if (System.currentTimeMillis() - lastClickTime < CHANGE_VOICE_CLICK_WAITTING_TIME) {
                        ToastUtils.showShortReplacing("不着急,先听听");
                    } else {
                        // A click on the mode that is already playing does nothing, so its effect
                        // is not restarted and the wait timer is left unchanged.
                        if (EffectUtils.isPlaying() && currentChangeVoiceMode == ORIGINAL_VOICE) {
                        } else {
                            lastClickTime = System.currentTimeMillis();
                            btnOriginalVoice.setBackgroundResource(R.drawable.animation_voice_loading);
                            // The cast only succeeds if the loading drawable is an
                            // AnimationDrawable; the null check covers a missing background.
                            AnimationDrawable animationDrawable = (AnimationDrawable) btnOriginalVoice.getBackground();
                            if (null != animationDrawable) {
                                animationDrawable.start();
                            }
                            btnUncleVoice.setBackground(null);
                            btnLolitaVoice.setBackground(null);
                            btnFunnyVoice.setBackground(null);
                            // Like the other three modes, this always calls changeVoice, which
                            // stops playback first.
                            changeVoice(ORIGINAL_VOICE);
                        }
                    }
                }
            });
            // Same flow as the original-voice button, for UNCLE_VOICE.
            btnUncleVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPlaying.set(EffectUtils.isPlaying());
                    if (System.currentTimeMillis() - lastClickTime < CHANGE_VOICE_CLICK_WAITTING_TIME) {
                        ToastUtils.showShortReplacing("不着急,先听听");
                    } else {
                        if (EffectUtils.isPlaying() && currentChangeVoiceMode == UNCLE_VOICE) {
                        } else {
                            lastClickTime = System.currentTimeMillis();
                            btnUncleVoice.setBackgroundResource(R.drawable.animation_voice_loading);
                            AnimationDrawable animationDrawable = (AnimationDrawable) btnUncleVoice.getBackground();
                            if (null != animationDrawable) {
                                animationDrawable.start();
                            }
                            btnOriginalVoice.setBackground(null);
                            btnLolitaVoice.setBackground(null);
                            btnFunnyVoice.setBackground(null);
                            changeVoice(UNCLE_VOICE);
                        }
                    }
                }
            });
            // Same flow, for LOLITA_VOICE.
            btnLolitaVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPlaying.set(EffectUtils.isPlaying());
                    if (System.currentTimeMillis() - lastClickTime < CHANGE_VOICE_CLICK_WAITTING_TIME) {
                        ToastUtils.showShortReplacing("不着急,先听听");
                    } else {
                        if (EffectUtils.isPlaying() && currentChangeVoiceMode == LOLITA_VOICE) {
                        } else {
                            lastClickTime = System.currentTimeMillis();
                            btnLolitaVoice.setBackgroundResource(R.drawable.animation_voice_loading);
                            AnimationDrawable animationDrawable = (AnimationDrawable) btnLolitaVoice.getBackground();
                            if (null != animationDrawable) {
                                animationDrawable.start();
                            }
                            btnOriginalVoice.setBackground(null);
                            btnUncleVoice.setBackground(null);
                            btnFunnyVoice.setBackground(null);
                            changeVoice(LOLITA_VOICE);
                        }
                    }
                }
            });
            // Same flow, for FUNNY_VOICE.
            btnFunnyVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPlaying.set(EffectUtils.isPlaying());
                    if (System.currentTimeMillis() - lastClickTime < CHANGE_VOICE_CLICK_WAITTING_TIME) {
                        ToastUtils.showShortReplacing("不着急,先听听");
                    } else {
                        if (EffectUtils.isPlaying() && currentChangeVoiceMode == FUNNY_VOICE) {
                        } else {
                            lastClickTime = System.currentTimeMillis();
                            btnFunnyVoice.setBackgroundResource(R.drawable.animation_voice_loading);
                            AnimationDrawable animationDrawable = (AnimationDrawable) btnFunnyVoice.getBackground();
                            if (null != animationDrawable) {
                                animationDrawable.start();
                            }
                            btnOriginalVoice.setBackground(null);
                            btnUncleVoice.setBackground(null);
                            btnLolitaVoice.setBackground(null);
                            changeVoice(FUNNY_VOICE);
                        }
                    }
                }
            });
            // Both slider listeners do nothing: the slider positions are read only when the panel
            // is closed.
            seekBarOriginalVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            seekBarRecordVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Closing stops any effect playback, then passes both slider values and the current
            // mode to EditActivity. They go in the same order the int[3] read below is indexed:
            // record slider, original slider, mode.
            btnCloseAdjust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (EffectUtils.isPlaying()) {
                        EffectUtils.stop();
                    }
                    int recordProgress = seekBarRecordVoice.getProgress();
                    int orginalProgress = seekBarOriginalVoice.getProgress();
                    ((EditActivity) getActivity()).setSelectedRecordVoiceParams(recordProgress, orginalProgress, currentChangeVoiceMode);
                    if (adjustVoiceWindow != null) {
                        adjustVoiceWindow.dismiss();
                    }
                }
            });
            // The delete button inside the panel has EditActivity remove the voice, then dismisses
            // the popup, which also fires the dismiss listener.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EditActivity) getActivity()).deleteVoice();
                    if (adjustVoiceWindow != null) {
                        adjustVoiceWindow.dismiss();
                    }
                }
            });
        }
        /**
         * Comment：每次window 打开时，设置其当前录音内容的声音和音效
         */
        int[] mode = ((EditActivity) getActivity()).getSelectedRecordVoiceParams();
        // Only an array of exactly three entries is applied: record slider, original slider, mode.
        // A null or other-length array leaves the previous slider positions and selection.
        // Example: {60, 40, 2} sets the sliders to 60 and 40 and selects the lolita button.
        if (mode != null && mode.length == 3) {

            Logger.log("EditVoiceFragment", mode[0] + " " + mode[1]);
            SeekBar seekBarVoice = adjustVoiceWindow.getContentView().findViewById(R.id.seekbar_adjust_voice);
            seekBarVoice.setProgress(mode[0]);
            SeekBar seekBarOriVoice = adjustVoiceWindow.getContentView().findViewById(R.id.seekbar_record_adjust_background);
            seekBarOriVoice.setProgress(mode[1]);
            int voiceMode = mode[2];
            ImageView btnOriVoice = (ImageView) adjustVoiceWindow.getContentView().findViewById(R.id.btn_original_voice);
            ImageView btnFunnyVoice = (ImageView) adjustVoiceWindow.getContentView().findViewById(R.id.btn_funny_voice);
            ImageView btnLolitaVoice = (ImageView) adjustVoiceWindow.getContentView().findViewById(R.id.btn_lolita_voice);
            ImageView btnUncleVoice = (ImageView) adjustVoiceWindow.getContentView().findViewById(R.id.btn_uncle_voice);
            // Only the four mode values pick a button; any other value leaves every button as it
            // was.
            if (voiceMode == ORIGINAL_VOICE) {
                initVoiceModeBtn(btnOriVoice, btnFunnyVoice, btnLolitaVoice, btnUncleVoice);
            } else if (voiceMode == FUNNY_VOICE) {
                initVoiceModeBtn(btnFunnyVoice, btnOriVoice, btnLolitaVoice, btnUncleVoice);
            } else if (voiceMode == LOLITA_VOICE) {
                initVoiceModeBtn(btnLolitaVoice, btnOriVoice, btnFunnyVoice, btnUncleVoice);
            } else if (voiceMode == UNCLE_VOICE) {
                initVoiceModeBtn(btnUncleVoice, btnOriVoice, btnFunnyVoice, btnLolitaVoice);
            }
        }

        // The panel is not shown while the activity is finishing, but the dismiss listener below
        // is set either way.
        if (!getActivity().isFinishing()) {
            adjustVoiceWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
        // Set on every opening, replacing the previous listener; any dismissal, from close or
        // delete, tells EditActivity to selectVoice.
        adjustVoiceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((EditActivity) getActivity()).selectVoice();
            }
        });
    }

    /**
     * Lets the host check or dismiss the panel; it is null until the panel is first opened.
     */
    public PopupWindow getAdjustVoiceWindow() {
        return adjustVoiceWindow;
    }

    /**
     * Marks selectView as the chosen mode, clears the others and, 500 ms later, clicks it so its
     * listener reapplies the saved effect through the normal path. That path includes the 1500 ms
     * wait and the same-mode check. Example: opening with saved mode UNCLE_VOICE animates the
     * uncle button, and its click usually leads to changeVoice(UNCLE_VOICE).
     */
    private void initVoiceModeBtn(final ImageView selectView, ImageView... others) {
        selectView.setBackgroundResource(R.drawable.animation_voice_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) selectView.getBackground();
        if (null != animationDrawable) {
            animationDrawable.start();
        }
        for (ImageView other : others) {
            other.setBackground(null);
        }
        selectView.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectView.performClick();
            }
        }, 500);

    }


    @OnClick(R.id.btn_record_voice)
    public void startRecordVoice() {
        // The analytics events are sent on every tap, before the end-of-video check.
        Map<String, String> map = new HashMap<>();
        map.put("name", "声音");
        EventStats.trackEventWithMap("video_edit_btn_choose", map);
        EventStats.trackEvent("eventVioce");
        int currentSec = ((EditActivity) getActivity()).getCurrentSec();
        // At the end of the video there is nothing to record over, so the method returns before
        // any state changes.
        if (((EditActivity) getActivity()).isVideoPositionAtEnd()) {
            Toast.makeText(getContext(), "视频已结束", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new name is made only while nothing is recording, so a stop tap reuses the name its
        // start made. Example: at second 3 the name is the audio dir plus
        // voice<millis>starttime3.aac.
        if (!EditActivity.isAudioRecording) {
            fileName = RecommendIds.getAudioDir() + "voice" + System.currentTimeMillis() + "starttime" + currentSec + ".aac";
        }
        // The button's selected state marks a take in progress; the else branch stops it at the
        // current second with the same fileName and shows the tips image again.
        if (!btnRecordVoice.isSelected()) {
            // 查看当前点是否已经存在其他音频
            List<AudioSetting> audioList = ((EditActivity) getActivity()).getAudioList();
            boolean result = true;
            // Both bounds are inclusive, so a clip from 2 to 5 s blocks seconds 2 through 5. The
            // loop does not break, so each overlapping clip shows its own toast.
            if (audioList.size() > 0) {

                for (AudioSetting audioSetting : audioList) {
                    if (currentSec <= audioSetting.stopTime && currentSec >= audioSetting.startTime) {
                        result = false;
                        Toast.makeText(getContext(), "此段记录已添加录音", Toast.LENGTH_SHORT).show();
                    }
                }

            }
            if (result) {
                imgChangeVoiceTips.setVisibility(View.GONE);
                // The record button is disabled for 1 s to absorb a double tap; the null check
                // covers the field having been cleared before the delay ends.
                btnRecordVoice.setClickable(false);
                btnRecordVoice.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (btnRecordVoice != null) {
                            btnRecordVoice.setClickable(true);
                        }
                    }
                }, 1000);
                int nRet = ((EditActivity) getActivity()).startVoiceRecord(fileName);
                // Only a return of 0 starts the video and marks the button as recording; on any
                // other value the button stays unselected, while the tips image stays hidden.
                if (nRet == 0) {
                    ((EditActivity) getActivity()).startVideo();
                    btnRecordVoice.setSelected(true);
                }

            }
        } else {
            ((EditActivity) getActivity()).stopVoiceRecord(((EditActivity) getActivity()).getCurrentSec(), fileName);
            btnRecordVoice.setSelected(false);
            imgChangeVoiceTips.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same as the stop branch of startRecordVoice, but it uses the second given by the caller
     * instead of the activity's current second.
     */
    public void autoStopRecordVoice(int currentSec) {
        ((EditActivity) getActivity()).stopVoiceRecord(currentSec, fileName);
        btnRecordVoice.setSelected(false);
        imgChangeVoiceTips.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_record_voice_play)
    public void startVoicePlay() {
        // Selected means playing: a tap then stops playback through EditActivity; a tap while
        // unselected only marks the button and starts nothing here.
        if (btnRecordVoicePlay.isSelected()) {

            ((EditActivity) getActivity()).stopPlayVoice();
            btnRecordVoicePlay.setSelected(false);

        } else {

            btnRecordVoicePlay.setSelected(true);

        }
    }

    @OnClick(R.id.btn_delete_voice)
    public void deleteVoice() {
        ((EditActivity) getActivity()).deleteVoice();
    }

    /**
     * Resets the play button, then opens the effect panel.
     */
    public void changeButtonToPlay() {
        btnRecordVoicePlay.setSelected(false);
        showVoiceControlPanel();
    }

    /**
     * Returns the bar to its pre-recording layout, with only the record button visible.
     */
    public void changeButtonToRecord() {
        btnAdjustVoice.setVisibility(View.GONE);
        btnDeleteVoice.setVisibility(View.GONE);
        btnRecordVoice.setVisibility(View.VISIBLE);
        btnRecordVoicePlay.setVisibility(View.GONE);
    }

    public void setBtnRecordSelected(boolean selected) {
        btnRecordVoice.setSelected(selected);
    }

    //当前选取的变声效果
    private int currentChangeVoiceMode = ORIGINAL_VOICE;

    /**
     * Stores the mode, then queues a WAV-and-effect job for the current clip. The mode is stored
     * before the null check, so it is kept even when there is no current clip, and the close
     * button will report it. Playback is stopped only if the click snapshot in isPlaying was true.
     * A value outside the four modes matches no case and queues nothing.
     */
    public void changeVoice(@VoiceMode int mode) {
        currentChangeVoiceMode = mode;
        AudioSetting currentAudioSetting = ((EditActivity) getActivity()).getCurrentAudioSetting();
        if (currentAudioSetting == null) {
            return;
        }
        String originVoicePath = currentAudioSetting.audioPath;
        // The four cases differ only in the mode passed on, which picks both the output suffix and
        // the effect code.
        switch (mode) {
            case ORIGINAL_VOICE:
                if (isPlaying.get()) {
                    EffectUtils.stop();
                }
                changeVoiceService.execute(new ChangeVoiceRunnable(getActivity().getApplicationContext(), originVoicePath, convertChangeVoicePath(originVoicePath, ORIGINAL_VOICE), ORIGINAL_VOICE));
                break;
            case FUNNY_VOICE:
                if (isPlaying.get()) {
                    EffectUtils.stop();
                }
                changeVoiceService.execute(new ChangeVoiceRunnable(getActivity().getApplicationContext(), originVoicePath, convertChangeVoicePath(originVoicePath, FUNNY_VOICE), FUNNY_VOICE));
                break;
            case LOLITA_VOICE:
                if (isPlaying.get()) {
                    EffectUtils.stop();
                }
                changeVoiceService.execute(new ChangeVoiceRunnable(getActivity().getApplicationContext(), originVoicePath, convertChangeVoicePath(originVoicePath, LOLITA_VOICE), LOLITA_VOICE));
                break;
            case UNCLE_VOICE:
                if (isPlaying.get()) {
                    EffectUtils.stop();
                }
                changeVoiceService.execute(new ChangeVoiceRunnable(getActivity().getApplicationContext(), originVoicePath, convertChangeVoicePath(originVoicePath, UNCLE_VOICE), UNCLE_VOICE));
                break;
        }

    }

    /**
     * Replaces the file name's extension with a mode suffix and .wav. Example:
     * /a/voice1starttime3.aac with FUNNY_VOICE gives /a/voice1starttime3_funny.wav. A dot in a
     * directory name is kept.
     */
    private String convertChangeVoicePath(String origionPath, @VoiceMode int mode) {
        // A path with no extension gives one element, the whole path, which still gets the suffix,
        // e.g. /a/voice with UNCLE_VOICE becomes /a/voice_uncle.wav. A mode outside the four adds
        // no suffix, only .wav.
        String[] split = origionPath.split("\\.(?=[^./]*$)");
        String changeVoicePath = null;
        if (split[0] != null) {
            StringBuilder sb = new StringBuilder(split[0]);
            switch (mode) {
                case ORIGINAL_VOICE:
                    sb.append("_original");
                    break;
                case FUNNY_VOICE:
                    sb.append("_funny");
                    break;
                case LOLITA_VOICE:
                    sb.append("_lolita");
                    break;
                case UNCLE_VOICE:
                    sb.append("_uncle");
                    break;
            }
            sb.append(".wav");
            changeVoicePath = sb.toString();
        }

        return changeVoicePath;
    }

    /**
     * Runs on changeVoiceService. It gets a WAV of the recording, then queues fixVoice on
     * playVoiceService. Any exception from fixVoice is printed and EffectUtils is released.
     */
    private class ChangeVoiceRunnable implements Runnable {
        private String originalVoicePath;
        private String changeVoicePath;
        private int mode;
        private Context mContext;

        public ChangeVoiceRunnable(Context context, String originalVoicePath, String changeVoicePath, int mode) {
            this.mContext = context;
            this.originalVoicePath = originalVoicePath;
            this.changeVoicePath = changeVoicePath;
            this.mode = mode;
        }

        @Override
        public void run() {
            File file = new File(originalVoicePath);
            // The WAV path a conversion of this file would produce; if that file already exists it
            // is reused without converting again.
            final File wavFile = AndroidAudioConverter.getConvertedFile(file, AudioFormat.WAV);
            if (wavFile.exists()) {
                playVoiceService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fixVoice(wavFile.getAbsolutePath(), changeVoicePath, mode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            EffectUtils.release();
                        }
                    }
                });
            } else {
                // A new callback for each conversion. On success it records the file in
                // pathNeedDel for onDestroy and queues the effect job. On failure it only logs, so
                // nothing plays.
                callback = new IConvertCallback() {
                    @Override
                    public void onSuccess(final File convertedFile) {
                        Logger.log("ChangeVoiceRunnable", "convertedFile:" + convertedFile.getAbsolutePath() + "执行线程是:" + Thread.currentThread().getName());
                        pathNeedDel.add(convertedFile.getAbsolutePath());
                        playVoiceService.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    fixVoice(convertedFile.getAbsolutePath(), changeVoicePath, mode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    EffectUtils.release();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Logger.log("ChangeVoiceRunnable", "change voice failure");
                    }
                };

                // Created on first use and then reused; the chained setters point it at this file
                // and callback before convert().
                if (androidAudioConverter == null) {
                    androidAudioConverter = AndroidAudioConverter.with(mContext.getApplicationContext());
                }

                androidAudioConverter
                        .setFile(file)
                        .setFormat(AudioFormat.WAV)
                        .setCallback(callback)
                        .convert();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shuts both executors down, which lets queued jobs still run. Each converted WAV that exists
     * is marked with deleteOnExit, so it is removed when the VM exits, not here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (changeVoiceService != null) {
            changeVoiceService.shutdown();
        }
        if (playVoiceService != null) {
            playVoiceService.shutdown();
        }

        if (pathNeedDel != null && pathNeedDel.size() > 0) {
            for (String path : pathNeedDel) {
                File file = new File(path);
                if (file.exists()) {
                    file.deleteOnExit();
                }
            }

        }
    }

    /**
     * @param mode {@see {@link #ORIGINAL_VOICE,#FUNNY_VOICE,#UNCLE_VOICE,#LOLITA_VOICE}
     */
    private void fixVoice(String originWavPath, String changeVoicePath, @VoiceMode int mode) {
        int changeMode;

        // Maps the UI mode to the code EffectUtils.fix takes: ORIGINAL 0, LOLITA 1, UNCLE 2, FUNNY
        // 4; any other value falls back to 0, the same as ORIGINAL.
        switch (mode) {
            case ORIGINAL_VOICE:
                changeMode = 0;
                break;
            case FUNNY_VOICE:
                changeMode = 4;
                break;
            case LOLITA_VOICE:
                changeMode = 1;
                break;
            case UNCLE_VOICE:
                changeMode = 2;
                break;
            default:
                changeMode = 0;
                break;
        }
        // Runs on playVoiceService; an exception from here reaches the caller's catch block, which
        // releases EffectUtils.
        EffectUtils.fix(originWavPath, changeVoicePath, changeMode);
    }
}
