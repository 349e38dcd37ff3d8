/*
 * Records voice-over clips on top of the video shown by EditActivity and applies voice-change
 * effects to the selected clip. The record button toggles between starting a clip, which also
 * starts the video, and finishing it at the current video second. The adjust button opens a lazily
 * built popup with four mode buttons and two seek bars. A mode click runs through a shared 1500 ms
 * click gate into changeVoice, which queues a ChangeVoiceRunnable on changeVoiceService. That
 * runnable gets a WAV copy of the clip and then queues fixVoice on playVoiceService, which writes
 * the effect file through EffectUtils. Closing the panel hands both seek bar values and the
 * current mode back to EditActivity, which returns them through getVoiceSettingArray the next time
 * the panel opens.
 */
package com.lanvelor.recorder.ui.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.libaudioprocess.change.EffectUtils;
import com.lanvelor.recorder.libaudioprocess.converter.AndroidAudioConverter;
import com.lanvelor.recorder.libaudioprocess.converter.AudioFormat;
import com.lanvelor.recorder.libaudioprocess.converter.IConvertCallback;
import com.lanvelor.recorder.mvp.base.BaseFragment;
import com.lanvelor.recorder.task.AudioSetting;
import com.lanvelor.recorder.ui.activity.EditActivity;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import tutu.AudioUtils;
import tutu.DensityUtil;
import tutu.Logger;
import tutu.SettingsPrefs;
import tutu.ToastUtils;

public class EditVoiceFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    @Bind(R.id.btn_record_voice)
    ImageView btnRecordVoice;
    @Bind(R.id.btn_adjust_voice)
    Button btnAdjustVoice;
    @Bind(R.id.btn_delete_voice)
    Button btnDeleteVoice;
    @Bind(R.id.btn_record_voice_play)
    ImageView btnRecordVoicePlay;
    @Bind(R.id.img_change_voice_tips)
    ImageView imgChangeVoiceTips;
    private String mParam1;
    /**
     * Built once on the first showVoiceControlPanel call and reused afterwards, so listeners
     * registered at build time keep referring to that first set of panel views.
     */
    private PopupWindow adjustVoiceWindow;
    /**
     * Replaced by a new instance each time the converter path runs in ChangeVoiceRunnable.
     */
    private IConvertCallback callback;
    /**
     * Created lazily on the changeVoiceService thread and shared by later runs until onDestroyView
     * releases it and sets it to null.
     */
    private AndroidAudioConverter androidAudioConverter;
    /**
     * Path of the clip being recorded. It is rebuilt only when EditActivity.isRecording is false,
     * so the stop branch finishes the clip under the same path it was started with.
     */
    private String fileName = "";

    /**
     * Single-threaded, so conversion jobs run one at a time in click order. It is shut down in
     * onDestroyView and again in onDestroy. A new one is created when the view is recreated.
     */
    private ExecutorService changeVoiceService = Executors.newSingleThreadExecutor();

    /**
     * Runs the fixVoice jobs one at a time. Unlike changeVoiceService, it is not recreated in
     * onCreateView and is shut down only in onDestroy.
     */
    private ExecutorService playVoiceService = Executors.newSingleThreadExecutor();
    /**
     * Holds only WAV files produced by the converter callback; onDestroy marks them for deletion.
     */
    private List<String> pathNeedDel = new ArrayList<>();
    /**
     * Shared by all four mode buttons, so the 1500 ms wait applies across modes. For example, with
     * Uncle clicked at 10000 ms, a Lolita click at 11000 ms only shows a toast, while one at 11600
     * ms goes through.
     */
    private long lastClickTime = 0;
    /**
     * A snapshot of EffectUtils.isPlaying taken at each mode click. changeVoice reads it to decide
     * whether to stop playback first.
     */
    private AtomicBoolean isPlaying = new AtomicBoolean(false);
    /**
     * Set by changeVoice. The mode buttons read it to ignore a re-click of the mode already
     * playing, and the close button sends it to the activity.
     */
    private int currentChangeVoiceMode = ORIGINAL_VOICE;
    private static final long CHANGE_VOICE_CLICK_WAITTING_TIME = 1500;

    /**
     * The argument is kept in the fragment's arguments bundle, which onCreate reads back into
     * mParam1.
     */
    public static EditVoiceFragment newInstance(String param1) {
        EditVoiceFragment fragment = new EditVoiceFragment();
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
        View view = inflater.inflate(R.layout.fragment_voice, container, false);
        ButterKnife.bind(this, view);
        if (changeVoiceService == null || changeVoiceService.isShutdown()) {
            changeVoiceService = Executors.newSingleThreadExecutor();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is why the delayed runnable in startRecordVoice
        // checks btnRecordVoice for null.
        ButterKnife.unbind(this);
        callback = null;
        if (changeVoiceService != null) {
            changeVoiceService.shutdown();
        }
        // Nulling the converter after release makes the next ChangeVoiceRunnable create a fresh
        // one.
        if (androidAudioConverter != null) {
            androidAudioConverter.release(getContext().getApplicationContext());
            androidAudioConverter = null;
        }
    }

    @OnClick(R.id.btn_adjust_voice)
    public void adjustVoice() {
        showVoiceControlPanel();
    }


    /**
     * Builds the popup on the first call only. Every call then restores the seek bars and mode
     * from EditActivity, shows the popup at the bottom of the decor view and sets a dismiss
     * listener that calls switchToVoice.
     */
    private void showVoiceControlPanel() {
        if (adjustVoiceWindow == null) {
            final View view = View.inflate(getActivity(), R.layout.layout_adjust_voice_record, null);
            // The height is 340 dp converted to pixels for the current screen density.
            adjustVoiceWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(getContext(), 340));
            // With focus and outside touches off, the close and delete buttons are the code's own
            // ways of dismissing the panel.
            adjustVoiceWindow.setFocusable(false);
            adjustVoiceWindow.setOutsideTouchable(false);
            adjustVoiceWindow.setAnimationStyle(R.style.bottom_in_out_popupwindow);
            final SeekBar seekBarRecordVoice = (SeekBar) view.findViewById(R.id.seekbar_adjust_voice);
            final SeekBar seekBarOriginalVoice = (SeekBar) view.findViewById(R.id.seekbar_record_adjust_background);
            final ImageView btnCloseAdjust = (ImageView) view.findViewById(R.id.btn_close_adjust);
            final Button btnDeleteInPanel = (Button) view.findViewById(R.id.btn_delete_voice);
            final ImageView btnOriginalVoice = (ImageView) view.findViewById(R.id.btn_original_voice);
            final ImageView btnUncleVoice = (ImageView) view.findViewById(R.id.btn_uncle_voice);
            final ImageView btnLolitaVoice = (ImageView) view.findViewById(R.id.btn_lolita_voice);
            final ImageView btnFunnyVoice = (ImageView) view.findViewById(R.id.btn_funny_voice);
            btnOriginalVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPlaying.set(EffectUtils.isPlaying());
                    // The gate is checked before the same-mode test, so any click within 1500 ms
                    // of the last accepted one shows the toast, even a re-click of the current
                    // mode.
                    if ((System.currentTimeMillis() - lastClickTime) < CHANGE_VOICE_CLICK_WAITTING_TIME) {
                        ToastUtils.show(getContext(), "不着急,先听听");
                    } else {
                        // Re-clicking the mode that is already playing returns without updating
                        // lastClickTime, so it does not restart the wait.
                        if (EffectUtils.isPlaying() && (currentChangeVoiceMode == ORIGINAL_VOICE)) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        // The loading animation marks the chosen mode, and the other three
                        // backgrounds are cleared so that only one button is highlighted at a
                        // time.
                        btnOriginalVoice.setBackgroundResource(R.drawable.animation_voice_loading);
                        final AnimationDrawable animationDrawable = (AnimationDrawable) btnOriginalVoice.getBackground();
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                        btnUncleVoice.setBackground(null);
                        btnLolitaVoice.setBackground(null);
                        btnFunnyVoice.setBackground(null);
                        // Like the other three modes, this always calls changeVoice, which stops
                        // playback first.
                        changeVoice(ORIGINAL_VOICE);
                    }
                }
            });
            btnUncleVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPlaying.set(EffectUtils.isPlaying());
                    if ((System.currentTimeMillis() - lastClickTime) < CHANGE_VOICE_CLICK_WAITTING_TIME) {
                        ToastUtils.show(getContext(), "不着急,先听听");
                    } else {
                        if (EffectUtils.isPlaying() && (currentChangeVoiceMode == UNCLE_VOICE)) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        btnUncleVoice.setBackgroundResource(R.drawable.animation_voice_loading);
                        final AnimationDrawable animationDrawable = (AnimationDrawable) btnUncleVoice.getBackground();
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                        btnOriginalVoice.setBackground(null);
                        btnLolitaVoice.setBackground(null);
                        btnFunnyVoice.setBackground(null);
                        changeVoice(UNCLE_VOICE);
                    }
                }
            });
            btnLolitaVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPlaying.set(EffectUtils.isPlaying());
                    if ((System.currentTimeMillis() - lastClickTime) < CHANGE_VOICE_CLICK_WAITTING_TIME) {
                        ToastUtils.show(getContext(), "不着急,先听听");
                    } else {
                        if (EffectUtils.isPlaying() && (currentChangeVoiceMode == LOLITA_VOICE)) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        btnLolitaVoice.setBackgroundResource(R.drawable.animation_voice_loading);
                        final AnimationDrawable animationDrawable = (AnimationDrawable) btnLolitaVoice.getBackground();
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                        btnOriginalVoice.setBackground(null);
                        btnUncleVoice.setBackground(null);
                        btnFunnyVoice.setBackground(null);
                        changeVoice(LOLITA_VOICE);
                    }
                }
            });
            btnFunnyVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPlaying.set(EffectUtils.isPlaying());
                    if ((System.currentTimeMillis() - lastClickTime) < CHANGE_VOICE_CLICK_WAITTING_TIME) {
                        ToastUtils.show(getContext(), "不着急,先听听");
                    } else {
                        if (EffectUtils.isPlaying() && (currentChangeVoiceMode == FUNNY_VOICE)) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        btnFunnyVoice.setBackgroundResource(R.drawable.animation_voice_loading);
                        final AnimationDrawable animationDrawable = (AnimationDrawable) btnFunnyVoice.getBackground();
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                        btnOriginalVoice.setBackground(null);
                        btnUncleVoice.setBackground(null);
                        btnLolitaVoice.setBackground(null);
                        changeVoice(FUNNY_VOICE);
                    }
                }
            });
            // Both seek bar listeners are empty, so progress takes effect only when the close
            // button reads it.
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
            btnCloseAdjust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is stopped before the settings are sent, so nothing keeps playing
                    // after the panel closes.
                    if (EffectUtils.isPlaying()) {
                        EffectUtils.stop();
                    }
                    // The order (record, original, mode) matches indexes 0, 1 and 2 of the array
                    // restored from getVoiceSettingArray below.
                    int recordProgress = seekBarRecordVoice.getProgress();
                    int originalProgress = seekBarOriginalVoice.getProgress();
                    ((EditActivity) getActivity()).updateVoiceSetting(recordProgress, originalProgress, currentChangeVoiceMode);
                    if (adjustVoiceWindow != null) {
                        adjustVoiceWindow.dismiss();
                    }
                }
            });
            btnDeleteInPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EditActivity) getActivity()).deleteVoiceAtCurrent();
                    if (adjustVoiceWindow != null) {
                        adjustVoiceWindow.dismiss();
                    }
                }
            });

        }
        // The array must have exactly three entries: record-voice progress, background progress
        // and mode. Any other length, or null, skips the restore and the panel keeps whatever it
        // last showed.
        int[] voiceSetting = ((EditActivity) getActivity()).getVoiceSettingArray();
        if (voiceSetting != null && voiceSetting.length == 3) {
            Logger.d("EditVoiceFragment", voiceSetting[0] + " " + voiceSetting[1]);
            ((SeekBar) adjustVoiceWindow.getContentView().findViewById(R.id.seekbar_adjust_voice)).setProgress(voiceSetting[0]);
            ((SeekBar) adjustVoiceWindow.getContentView().findViewById(R.id.seekbar_record_adjust_background)).setProgress(voiceSetting[1]);
            final int mode = voiceSetting[2];
            final ImageView btnOriginalVoice = (ImageView) adjustVoiceWindow.getContentView().findViewById(R.id.btn_original_voice);
            final ImageView btnFunnyVoice = (ImageView) adjustVoiceWindow.getContentView().findViewById(R.id.btn_funny_voice);
            final ImageView btnLolitaVoice = (ImageView) adjustVoiceWindow.getContentView().findViewById(R.id.btn_lolita_voice);
            final ImageView btnUncleVoice = (ImageView) adjustVoiceWindow.getContentView().findViewById(R.id.btn_uncle_voice);
            // The selected button is passed first. A mode outside 0 to 3 matches no branch and
            // leaves the highlights unchanged.
            if (mode == ORIGINAL_VOICE) {
                initVoiceModeBtn(btnOriginalVoice, btnFunnyVoice, btnLolitaVoice, btnUncleVoice);
            } else if (mode == FUNNY_VOICE) {
                initVoiceModeBtn(btnFunnyVoice, btnOriginalVoice, btnLolitaVoice, btnUncleVoice);
            } else if (mode == LOLITA_VOICE) {
                initVoiceModeBtn(btnLolitaVoice, btnOriginalVoice, btnFunnyVoice, btnUncleVoice);
            } else if (mode == UNCLE_VOICE) {
                initVoiceModeBtn(btnUncleVoice, btnOriginalVoice, btnFunnyVoice, btnLolitaVoice);
            }
        }
        // The popup is shown only while the activity is not finishing; the dismiss listener is
        // still set either way.
        if (!getActivity().isFinishing()) {
            adjustVoiceWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        // Each call installs a new listener in place of the previous one.
        adjustVoiceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((EditActivity) getActivity()).switchToVoice();
            }
        });
    }

    public PopupWindow getAdjustVoiceWindow() {
        return adjustVoiceWindow;
    }

    /**
     * Highlights selectView, clears the other three and, after 500 ms, performs a click on it.
     * That click runs the button's own listener, so the mode is applied again through changeVoice,
     * but only if 1500 ms have passed since the last accepted mode click.
     */
    private void initVoiceModeBtn(final ImageView selectView, ImageView unselectView1, ImageView unselectView2, ImageView unselectView3) {
        selectView.setBackgroundResource(R.drawable.animation_voice_loading);
        final AnimationDrawable animationDrawable = (AnimationDrawable) selectView.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        unselectView1.setBackground(null);
        unselectView2.setBackground(null);
        unselectView3.setBackground(null);
        selectView.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectView.performClick();
            }
        }, 500);
    }

    /**
     * Toggles on btnRecordVoice's selected state: unselected starts a clip, selected finishes it.
     */
    @OnClick(R.id.btn_record_voice)
    public void startRecordVoice() {
        int currentSecond = ((EditActivity) getActivity()).getCurrentVideoSecond();
        // This check runs before the toggle, so at the video's end neither branch runs, including
        // the stop branch.
        if (((EditActivity) getActivity()).isVideoAtEnd()) {
            Toast.makeText(getContext(), "视频已结束", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!EditActivity.isRecording) {
            // For example, second 3 at time 1000 ms gives the save directory followed by
            // "voice1000starttime3.aac".
            fileName = SettingsPrefs.getSaveDir() + "voice" + System.currentTimeMillis() + "starttime" + currentSecond + ".aac";
        }
        if (!btnRecordVoice.isSelected()) {
            boolean isFinish = true;
            final List<AudioSetting> audioSettings = ((EditActivity) getActivity()).getVoiceSettings();
            if (audioSettings.size() > 0) {
                // The range test includes both ends: with a clip from 5 to 10, second 10 is
                // refused and second 11 is allowed. The loop does not break, so each overlapping
                // clip shows its own toast.
                for (AudioSetting setting : audioSettings) {
                    if (currentSecond <= setting.stopTime && currentSecond >= setting.startTime) {
                        Toast.makeText(getContext(), "此段记录已添加录音", Toast.LENGTH_SHORT).show();
                        isFinish = false;
                    }
                }
            }
            if (isFinish) {
                imgChangeVoiceTips.setVisibility(View.GONE);
                // The button is disabled for 1000 ms. The runnable checks for null because
                // unbinding may clear the field before it fires.
                btnRecordVoice.setClickable(false);
                btnRecordVoice.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (btnRecordVoice != null) {
                            btnRecordVoice.setClickable(true);
                        }
                    }
                }, 1000);
                // Only a result of 0 starts the video and marks the button selected; any other
                // result leaves the button unselected, so the next click tries to start again.
                int res = ((EditActivity) getActivity()).startVoiceRecord(fileName);
                if (res == 0) {
                    ((EditActivity) getActivity()).startVideo();
                    btnRecordVoice.setSelected(true);
                }
            }
        } else {
            ((EditActivity) getActivity()).finishVoiceRecord(((EditActivity) getActivity()).getCurrentVideoSecond(), fileName);
            btnRecordVoice.setSelected(false);
            imgChangeVoiceTips.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does the same as the stop branch of startRecordVoice, except that the caller supplies the
     * end second.
     */
    public void autoStopRecordVoice(int currentSecond) {
        ((EditActivity) getActivity()).finishVoiceRecord(currentSecond, fileName);
        btnRecordVoice.setSelected(false);
        imgChangeVoiceTips.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_record_voice_play)
    public void startVoicePlay() {
        // Turning playback off clears the preview; turning it on only marks the button selected.
        if (btnRecordVoicePlay.isSelected()) {
            ((EditActivity) getActivity()).clearPreview();
            btnRecordVoicePlay.setSelected(false);
        } else {
            btnRecordVoicePlay.setSelected(true);
        }
    }

    @OnClick(R.id.btn_delete_voice)
    public void deleteVoice() {
        ((EditActivity) getActivity()).deleteVoiceAtCurrent();
    }

    /**
     * Resets the play button, then opens the adjust panel.
     */
    public void changeButtonToPlay() {
        btnRecordVoicePlay.setSelected(false);

        showVoiceControlPanel();
    }

    /**
     * Leaves only the record button visible.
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

    /**
     * Marks int mode parameters. With source retention and no listed values, it is gone after
     * compilation and callers can still pass any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceMode {
    }

    /**
     * These numbers are the modes used by the panel and stored in the activity's settings;
     * fixVoice maps them to different effect type numbers.
     */
    public static final int ORIGINAL_VOICE = 0;
    public static final int FUNNY_VOICE = 1;
    public static final int LOLITA_VOICE = 2;
    public static final int UNCLE_VOICE = 3;

    public void changeVoice(@VoiceMode int mode) {
        // The mode is recorded before the null check, so it changes even when no clip is selected
        // and nothing is queued.
        currentChangeVoiceMode = mode;
        AudioSetting setting = ((EditActivity) getActivity()).getSelectedVoice();
        // With no selected clip, nothing is stopped or queued.
        if (setting == null) return;
        String originalPath = setting.audioPath;
        switch (mode) {
            case ORIGINAL_VOICE: {
                // Stopping depends on the snapshot taken at the click, not on a fresh
                // EffectUtils.isPlaying call.
                if (isPlaying.get()) {
                    EffectUtils.stop();
                }
                changeVoiceService.execute(new ChangeVoiceRunnable(getActivity().getApplicationContext(), originalPath, convertChangeVoicePath(originalPath, ORIGINAL_VOICE), ORIGINAL_VOICE));
            }
            break;
            case FUNNY_VOICE: {
                if (isPlaying.get()) {
                    EffectUtils.stop();
                }
                changeVoiceService.execute(new ChangeVoiceRunnable(getActivity().getApplicationContext(), originalPath, convertChangeVoicePath(originalPath, FUNNY_VOICE), FUNNY_VOICE));
            }
            break;
            case LOLITA_VOICE: {
                if (isPlaying.get()) {
                    EffectUtils.stop();
                }
                changeVoiceService.execute(new ChangeVoiceRunnable(getActivity().getApplicationContext(), originalPath, convertChangeVoicePath(originalPath, LOLITA_VOICE), LOLITA_VOICE));
            }
            break;
            case UNCLE_VOICE: {
                if (isPlaying.get()) {
                    EffectUtils.stop();
                }
                changeVoiceService.execute(new ChangeVoiceRunnable(getActivity().getApplicationContext(), originalPath, convertChangeVoicePath(originalPath, UNCLE_VOICE), UNCLE_VOICE));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Replaces the extension after the last '.' in the file name with a mode suffix and ".wav". For
     * example, "/a/voice1starttime3.aac" becomes "/a/voice1starttime3_uncle.wav". A '.' in a
     * directory name is kept.
     */
    private String convertChangeVoicePath(String originalPath, @VoiceMode int mode) {
        String changePath = null;
        // The split happens only at a '.' followed by no further '.' or '/', which is the last dot
        // in the file name. A name without a dot yields the whole path, so "/a/voice" in uncle
        // mode becomes "/a/voice_uncle.wav".
        final String[] allStr = originalPath.split("\\.(?=[^./]*$)");
        if (allStr[0] != null) {
            final StringBuilder stringBuilder = new StringBuilder(allStr[0]);
            switch (mode) {
                case FUNNY_VOICE: {
                    stringBuilder.append("_funny");
                }
                break;
                case LOLITA_VOICE: {
                    stringBuilder.append("_lolita");
                }
                break;
                case UNCLE_VOICE: {
                    stringBuilder.append("_uncle");
                }
                break;
                case ORIGINAL_VOICE: {
                    stringBuilder.append("_original");
                }
                break;
                // An unknown mode adds no suffix; for example, "/a/x.aac" becomes "/a/x.wav".
                default:
                    break;
            }
            stringBuilder.append(".wav");
            changePath = stringBuilder.toString();
        }
        return changePath;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets already queued jobs run to the end but accepts no new ones.
        if (changeVoiceService != null) {
            changeVoiceService.shutdown();
        }

        if (playVoiceService != null) {
            playVoiceService.shutdown();
        }
        // deleteOnExit only registers each file for deletion when the virtual machine exits
        // normally; nothing is removed at this point.
        if (pathNeedDel != null && pathNeedDel.size() > 0) {
            for (String path : pathNeedDel) {
                File delFile = new File(path);
                if (delFile.exists()) {
                    delFile.deleteOnExit();
                }
            }
        }
    }

    /**
     * Runs on changeVoiceService. It produces a WAV copy of the original clip, then queues the
     * effect step on playVoiceService, so conversion and effect processing run on two separate
     * single threads.
     */
    private class ChangeVoiceRunnable implements Runnable {
        private String originalVoicePath;
        private Context mContext;
        private String changeVoicePath;

        private int mode;

        public ChangeVoiceRunnable(Context context, String originalPath, String changePath, @VoiceMode int mode) {
            this.mContext = context;
            this.originalVoicePath = originalPath;
            this.changeVoicePath = changePath;
            this.mode = mode;
        }

        @Override
        public void run() {
            final File originalFile = new File(originalVoicePath);
            // When the file returned by AudioUtils.toFormat already exists, it is used directly
            // and is not added to pathNeedDel.
            final File wavFile = AudioUtils.toFormat(originalFile, AudioFormat.WAV);
            if (wavFile.exists()) {
                playVoiceService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fixVoice(wavFile.getAbsolutePath(), changeVoicePath, mode);
                        } catch (Exception e) {
                            // A failed effect run releases EffectUtils so that the next job starts
                            // from a released state.
                            e.printStackTrace();
                            EffectUtils.release();
                        }
                    }
                });

            } else {
                // The callback is created for this run and stored in the shared field, replacing
                // any earlier one.
                callback = new IConvertCallback() {
                    @Override
                    public void onSuccess(final File convertedFile) {

                        Logger.d("ChangeVoiceRunnable", "convertedFile:" + convertedFile.getAbsolutePath() + "执行线程是:" + Thread.currentThread().getName());
                        // Only WAV files made by the converter are recorded for deletion in
                        // onDestroy.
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
                        // A failed conversion is only logged; no effect job is queued for it.
                        Logger.d("ChangeVoiceRunnable", "change voice failure");
                    }
                };

                // The converter is created from the application context and reused across runs
                // until onDestroyView releases it.
                if (androidAudioConverter == null) {
                    androidAudioConverter = AndroidAudioConverter.with(mContext.getApplicationContext());
                }
                androidAudioConverter.setFile(originalFile)
                        .setFormat(AudioFormat.WAV)
                        .setCallback(callback)
                        .convert();
            }
        }

    }

    // Maps the voice mode to the effect type expected by EffectUtils.fix
    private void fixVoice(String sourcePath, String targetPath, @VoiceMode int mode) {
        int type = 0;
        // The mapping is not the identity: FUNNY_VOICE (1) gives type 4, LOLITA_VOICE (2) gives 1,
        // UNCLE_VOICE (3) gives 2, and ORIGINAL_VOICE or any other value gives 0.
        switch (mode) {
            case FUNNY_VOICE: {
                type = 4;
                break;
            }
            case LOLITA_VOICE: {
                type = 1;
            }
            break;
            case UNCLE_VOICE: {
                type = 2;
            }
            break;
            default:
                type = 0;
                break;
        }
        // This runs on the playVoiceService thread; both callers catch any exception it throws and
        // release EffectUtils.
        EffectUtils.fix(sourcePath, targetPath, type);
    }
}
