/*
 * Shows the screen-recording controls: a Lottie record button, an elapsed-time clock, three
 * definition buttons and an orientation toggle. Taps on the record button go to the hosting
 * HomeActivity's start or stop. The public allowStart, allowStop, allowPause and allowResume
 * methods switch the UI between idle and recording, and the isRunning flag they set decides what
 * the next tap does. Definition and orientation choices are written to RecommendIds and read back
 * in onLazyDataInit and refreshUI. The orientation mode lives in curRecordOrientation.
 */
package com.lanvelor.recorder.ui.record;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.BaseFragment;
import com.lanvelor.recorder.ui.home.HomeActivity;

import java.util.HashMap;
import java.util.Map;

import tutu.DateUtils;
import tutu.EventStats;
import tutu.RecommendIds;

public class RecordFragment extends BaseFragment<VideoRecordPresenter> implements VideoRecordContract.View {

    @BindView(R.id.btn_record_ctrl)
    LottieAnimationView btnRecordCtrl;
    @BindView(R.id.tv_record)
    TextView tvRecord;
    @BindView(R.id.record_clock)
    Chronometer recordClock;
    @BindView(R.id.btn_sd)
    TextView btnSd;
    @BindView(R.id.btn_fd)
    TextView btnFd;
    @BindView(R.id.btn_fhd)
    TextView btnFhd;
    @BindView(R.id.grouo_change_birate)
    LinearLayout groupChangeBitrate;
    @BindView(R.id.img_current_screen_orientation)
    ImageView imgScreenOrientation;
    @BindView(R.id.tv_current_screen_orientation)
    TextView tvScreenOrientation;
    @BindView(R.id.tv_record_status)
    TextView tvRecordStatus;

    /**
     * Gates the three definition tap handlers; setChoose and setUnChoose flip it, and it starts
     * true.
     */
    private boolean chooseAble = true;
    /**
     * Set only by allowStart and allowStop, not by the tap itself, so after a start tap the button
     * keeps its start behaviour until allowStart is called.
     */
    private boolean isRunning = false;
    /**
     * 0 means portrait, 1 landscape and 2 automatic; in mode 2 the orientation image is not
     * clickable.
     */
    private int curRecordOrientation = 0;
    /**
     * Holds the last rotation built by a toggle and stays null until one is built.
     */
    private RotateAnimation rotateAnimation = null;
    /**
     * Start angle for the icon rotation: 0 when set up in portrait, 90 in landscape; toggles read
     * it but never change it.
     */
    private int initDegress = 0;
    /**
     * Set by allowPause and cleared by allowResume; onResume uses it to redraw the stopped clock.
     */
    private boolean isPause = false;

    @Override
    protected void initPresenter() {
        mPresenter = new VideoRecordPresenter();
    }


    /**
     * Acts only when the stored auto setting disagrees with the current mode: leaving auto picks
     * portrait or landscape from the stored flag, and entering auto sets mode 2. When the mode is
     * fixed and stays fixed, nothing is redrawn, even if the portrait flag changed.
     */
    public void refreshUI() {
        if (curRecordOrientation == 2 && !RecommendIds.isAutoOrientation()) {
            if (RecommendIds.isPortrait()) {
                tvScreenOrientation.setText("竖屏");
                imgScreenOrientation.setImageResource(R.drawable.icon_portrait);
                curRecordOrientation = 0;
                initDegress = 0;
            } else {
                tvScreenOrientation.setText("横屏");
                imgScreenOrientation.setImageResource(R.drawable.icon_landscape);
                curRecordOrientation = 1;
                initDegress = 90;
            }
            imgScreenOrientation.setClickable(true);
        } else if (curRecordOrientation != 2 && RecommendIds.isAutoOrientation()) {
            tvScreenOrientation.setText("自动");
            imgScreenOrientation.setImageResource(R.drawable.icon_auto_record_screen);
            imgScreenOrientation.setClickable(false);
            curRecordOrientation = 2;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {
        // Codes 1, 2 and 3 select the SD, FD and FHD buttons; any other value leaves all three as
        // laid out, with no colours updated.
        switch (RecommendIds.getDefinition()) {
            case 1:
                chooseSd();
                break;
            case 2:
                chooseFd();
                break;
            case 3:
                chooseHfd();
                break;
            default:
                break;
        }
        // Loads the font from assets on every call and shares it between the clock and the status
        // label.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf");
        // Starts in the same HH:MM:SS shape that the tick listener pads to later.
        recordClock.setText("00:00:00");
        recordClock.setTypeface(typeface);
        tvRecordStatus.setTypeface(typeface);
        // Same mapping as refreshUI but unconditional, so curRecordOrientation and initDegress are
        // set before any toggle reads them.
        if (!RecommendIds.isAutoOrientation()) {
            if (RecommendIds.isPortrait()) {
                tvScreenOrientation.setText("竖屏");
                imgScreenOrientation.setImageResource(R.drawable.icon_portrait);
                curRecordOrientation = 0;
                initDegress = 0;
            } else {
                tvScreenOrientation.setText("横屏");
                imgScreenOrientation.setImageResource(R.drawable.icon_landscape);
                curRecordOrientation = 1;
                initDegress = 90;
            }
            imgScreenOrientation.setClickable(true);
        } else {
            tvScreenOrientation.setText("自动");
            imgScreenOrientation.setImageResource(R.drawable.icon_auto_record_screen);
            imgScreenOrientation.setClickable(false);
            curRecordOrientation = 2;
        }
        // The image folder is set before setAnimation so the composition can find its images when
        // it loads.
        btnRecordCtrl.setImageAssetsFolder("images");
        btnRecordCtrl.setAnimation("record_before.json");
        // loop and playAnimation are called on the Lottie view the same way after every setAnimation call.
        btnRecordCtrl.loop(true);
        btnRecordCtrl.playAnimation();
    }

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @OnClick(R.id.btn_record_ctrl)
    public void recordHandler() {
        // The cast assumes the host is HomeActivity; any other host throws ClassCastException
        // here.
        if (isRunning) {
            Map<String, String> param = new HashMap<>();
            param.put("from", "APP");
            EventStats.trackEventWithMap("record_action_complete", param);
            EventStats.trackEvent("finishRecord");
            ((HomeActivity) getActivity()).stop();
        } else {
            // Starting needs API 21 or later; on older systems only a toast appears and no event
            // is tracked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> param = new HashMap<>();
                param.put("from", "APP");
                EventStats.trackEventWithMap("record_action_start", param);
                EventStats.trackEvent("startRecord");
                ((HomeActivity) getActivity()).start();
            } else {
                toast("抱歉录屏功能仅支持android5.0系统以上设备");
            }

        }
    }
    @OnClick(R.id.img_current_screen_orientation)
    public void changeRecordScreenOrientation() {
        if (curRecordOrientation == 0) { // now screen is portrait.
            rotateAnimation = new RotateAnimation(initDegress, initDegress + 90, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            tvScreenOrientation.setText("横屏");
            RecommendIds.setPortrait(false);
            curRecordOrientation = 1;
        } else if (curRecordOrientation == 1) {
            rotateAnimation = new RotateAnimation(initDegress + 90, initDegress, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            tvScreenOrientation.setText("竖屏");
            RecommendIds.setPortrait(true);
            curRecordOrientation = 0;
        }
        Map<String, String> param = new HashMap<>();
        // Reads the label after the toggle, so the event reports the new orientation.
        param.put("orientation", tvScreenOrientation.getText().toString());
        EventStats.trackEventWithMap("record_screen_orientation_choose", param);
        // Null when no toggle has ever built an animation, as when the mode has been automatic
        // since setup.
        if (rotateAnimation != null) {
            rotateAnimation.setDuration(200);
            // Keeps the icon at its end angle after the 200 ms turn instead of snapping back.
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Blocks taps during the turn so a second tap can't start an overlapping
                    // toggle; onAnimationEnd re-enables them.
                    imgScreenOrientation.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imgScreenOrientation.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imgScreenOrientation.startAnimation(rotateAnimation);
        }
    }

    /**
     * Same toggle as the tap handler, but it tracks no event. Because the line below resyncs the
     * mode to 0 or 1, one branch always assigns rotateAnimation before it is configured, even when
     * the field was 2.
     */
    public void changeRecordOrientation() {
        // Stored portrait gives 0, so the branch below switches it to landscape, and stored
        // landscape switches to portrait.
        curRecordOrientation = RecommendIds.isPortrait() ? 0 : 1;
        if (curRecordOrientation == 0) { // now screen is portrait.
            rotateAnimation = new RotateAnimation(initDegress, initDegress + 90, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            tvScreenOrientation.setText("横屏");
            RecommendIds.setPortrait(false);
            curRecordOrientation = 1;
        } else if (curRecordOrientation == 1) {
            rotateAnimation = new RotateAnimation(initDegress + 90, initDegress, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            tvScreenOrientation.setText("竖屏");
            RecommendIds.setPortrait(true);
            curRecordOrientation = 0;
        }
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imgScreenOrientation.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgScreenOrientation.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imgScreenOrientation.startAnimation(rotateAnimation);
    }

    /**
     * Enters the recording state: the clock counts from zero, the button loops the record_now
     * animation, and definition and orientation controls are locked until allowStop.
     */
    public void allowStart() {
        isRunning = true;
        btnRecordCtrl.setSelected(true);
        tvRecord.setText("录制中");
        tvRecordStatus.setText("结束");
        recordClock.setBase(SystemClock.elapsedRealtime());
        recordClock.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                CharSequence time = chronometer.getText();
                String newTime = "";
                // The chronometer shows MM:SS under an hour (5 chars) and H:MM:SS up to nine hours
                // (7 chars); both are padded to HH:MM:SS, e.g. 02:15 becomes 00:02:15 and 1:02:15
                // becomes 01:02:15.
                if (time.length() == 5) {
                    newTime = "00:" + time;
                } else if (time.length() == 7) {
                    newTime = "0" + time;
                }
                chronometer.setText(newTime);
            }
        });
        recordClock.start();
        // Stops the idle loop before the composition is swapped.
        btnRecordCtrl.cancelAnimation();
        btnRecordCtrl.setAnimation("record_now.json");
        btnRecordCtrl.loop(true);
        btnRecordCtrl.playAnimation();
        setBitrateBtnClickable(false);
        imgScreenOrientation.setClickable(false);
    }

    /**
     * Returns to idle: the next tap starts again, the clock is reset to 00:00:00, and the controls
     * locked by allowStart are unlocked.
     */
    public void allowStop() {
        isRunning = false;
        btnRecordCtrl.setSelected(false);
        tvRecord.setText("点击开始录制");
        tvRecordStatus.setText("开始");
        recordClock.stop();
        recordClock.setText("00:00:00");

        btnRecordCtrl.setAnimation("record_before.json");
        btnRecordCtrl.loop(true);
        btnRecordCtrl.playAnimation();
        setBitrateBtnClickable(true);
        imgScreenOrientation.setClickable(true);
    }

    /**
     * Only the clock stops; isRunning stays true, so a tap on the button still stops the
     * recording.
     */
    public void allowPause() {
        isPause = true;
        recordClock.stop();
    }

    public void allowResume() {
        isPause = false;
        // Moves the base back by the accumulated milliseconds so counting continues, e.g. 65000
        // shows 01:05, padded to 00:01:05.
        recordClock.setBase(SystemClock.elapsedRealtime() - HomeActivity.sumRecordTime);
        recordClock.start();
    }

    @OnClick(R.id.btn_sd)
    public void checkedSd() {
        // While chooseAble is false, taps are ignored and no event is sent.
        if (chooseAble) {
            Map<String, String> param = new HashMap<>();
            param.put("definition", "标清");
            EventStats.trackEventWithMap("record_definition_choose", param);
            chooseSd();
        }
    }

    @OnClick(R.id.btn_fd)
    public void checkedFd() {
        if (chooseAble) {
            Map<String, String> param = new HashMap<>();
            param.put("definition", "高清");
            EventStats.trackEventWithMap("record_definition_choose", param);
            chooseFd();
        }
    }

    @OnClick(R.id.btn_fhd)
    public void checkedFhd() {
        if (chooseAble) {
            Map<String, String> param = new HashMap<>();
            param.put("definition", "超清");
            EventStats.trackEventWithMap("record_definition_choose", param);
            chooseHfd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stopped clock is rebuilt from the accumulated time; the cast narrows the millisecond
        // total to int before the division by 1000.
        if (isPause) {
            recordClock.setText(DateUtils.formatTime((int) (HomeActivity.sumRecordTime) / 1000));
        }
    }


    public void setChoose() {
        chooseAble = true;
    }

    /**
     * Each choose helper selects exactly one button, stores its definition code and then recolours
     * all three.
     */
    private void chooseSd() {
        btnSd.setSelected(true);
        btnFd.setSelected(false);
        btnFhd.setSelected(false);
        RecommendIds.setDefinition(1);
        updateAllChoose();
    }

    private void chooseFd() {
        btnSd.setSelected(false);
        btnFd.setSelected(true);
        btnFhd.setSelected(false);
        RecommendIds.setDefinition(2);
        updateAllChoose();
    }

    private void chooseHfd() {
        btnSd.setSelected(false);
        btnFd.setSelected(false);
        btnFhd.setSelected(true);
        RecommendIds.setDefinition(3);
        updateAllChoose();
    }

    /**
     * Only turns off the tap handlers; setBitrateBtnClickable controls whether the views take
     * clicks at all.
     */
    public void setUnChoose() {
        chooseAble = false;
    }

    /**
     * Selected text is white; otherwise the gray is chosen by RecommendIds.nightMode.
     */
    private void updateView(TextView tv) {
        if (tv.isSelected()) {
            tv.setTextColor(getResources().getColor(R.color.color_white_base));
        } else if (!tv.isSelected() && !RecommendIds.nightMode) {
            tv.setTextColor(getResources().getColor(R.color.text_gray_base));
        } else if (!tv.isSelected() && RecommendIds.nightMode) {
            tv.setTextColor(getResources().getColor(R.color.color_gray_02));
        }
    }

    /**
     * Must run after the selected flags change, because updateView reads isSelected.
     */
    private void updateAllChoose() {
        updateView(btnFd);
        updateView(btnSd);
        updateView(btnFhd);
    }

    /**
     * Only the three buttons change; the enclosing group view is left as it is.
     */
    private void setBitrateBtnClickable(boolean isClickable) {
        btnFd.setClickable(isClickable);
        btnFhd.setClickable(isClickable);
        btnSd.setClickable(isClickable);
    }
}
