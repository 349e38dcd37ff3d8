/*
 * Drives the screen-recording controls: a record button, an elapsed-time Chronometer, three
 * bitrate choices and a portrait/landscape/auto orientation toggle. Views are bound by ButterKnife
 * in onCreateView and restored from SettingsPrefs in onViewCreated, and bitrate and orientation
 * choices write straight back to SettingsPrefs. The record button only asks HomeActivity to start
 * or stop. HomeActivity then calls allowStart, allowStop, allowPause and allowResume to switch the
 * UI, so isRunning changes only through those callbacks. While recording, the bitrate buttons and
 * orientation icon are unclickable, and setChoose and setUnChoose gate bitrate selection
 * separately through chooseAble.
 */
package com.lanvelor.recorder.ui.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.BaseFragment;
import com.lanvelor.recorder.ui.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import tutu.SettingsPrefs;
import tutu.TimeUtil;

public class RecordFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;

    /**
     * Gate for the three bitrate click handlers, toggled from outside by setChoose and
     * setUnChoose; onViewCreated calls the choose methods directly and bypasses it.
     */
    private boolean chooseAble = true;
    /**
     * Set only by allowStart and allowStop, not when the button is tapped, so recordHandler acts
     * on what HomeActivity has confirmed.
     */
    private boolean isRunning = false;//是否开始录制

    /**
     * Value 2 is used whenever SettingsPrefs reports auto orientation, and in that state the
     * orientation icon is made unclickable.
     */
    private int curRecordOrientation = 0;//0 竖屏, 1 横屏, 2 自动
    /**
     * Kept between taps; each toggle replaces it with a new animation.
     */
    private RotateAnimation rotateAnimation = null;

    /**
     * Base angle of the icon rotation: 0 when portrait is restored and 90 when landscape is
     * restored. The toggles never change it, so the icon swings between initDegress and
     * initDegress plus 90.
     */
    private int initDegress = 0;

    /**
     * Read in onResume to redraw the stopped clock while a recording is paused.
     */
    private boolean isPause = false;//是否暂停录制

    @Bind(R.id.btn_record_ctrl)
    LottieAnimationView btnRecordCtrl;
    @Bind(R.id.tv_record)
    TextView tvRecord;
    @Bind(R.id.record_clock)
    Chronometer recordClock;
    @Bind(R.id.btn_sd)
    TextView btnSd;
    @Bind(R.id.btn_fd)
    TextView btnFd;
    @Bind(R.id.btn_fhd)
    TextView btnFhd;
    @Bind(R.id.grouo_change_birate)
    LinearLayout groupChangeBitrate;
    @Bind(R.id.img_current_screen_orientation)
    ImageView imgScreenOrientation;
    @Bind(R.id.tv_current_screen_orientation)
    TextView tvScreenOrientation;
    @Bind(R.id.tv_record_status)
    TextView tvRecordStatus;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_record, container, false);

        // Must run before onViewCreated touches any @Bind field; it goes through
        // RecordFragment$$ViewBinder.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Levels 1, 2 and 3 map to the SD, FD and FHD buttons, and each choose method writes the
        // same level back. Any other value leaves all three unselected and writes nothing.
        switch (SettingsPrefs.getBitrateLevel()) {
            case 1:
                chooseSd();
                break;
            case 2:
                chooseFd();
                break;
            case 3:
                chooseHfd();
                break;
        }

        // The font is loaded from assets each time the view is created and shared by the clock and
        // the status label.
        Typeface mtypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf");

        // Shows the padded hours form before the first tick; the tick listener keeps that form
        // afterwards.
        recordClock.setText("00:00:00");
        recordClock.setTypeface(mtypeface);

        tvRecordStatus.setTypeface(mtypeface);

        // A manual setting restores the saved portrait flag and enables tapping the icon. Auto
        // shows the auto icon and disables tapping, since the toggle only handles states 0 and 1.
        if (!SettingsPrefs.isAutoOrientation()) {
            if (SettingsPrefs.isPortrait()) {//port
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

        // The images folder is set before the JSON animation so image assets referenced by the
        // animation can be resolved.
        btnRecordCtrl.setImageAssetsFolder("images");
        btnRecordCtrl.setAnimation("record_before.json");
        btnRecordCtrl.c(true);
        btnRecordCtrl.g();

    }

    /**
     * Acts only when the saved auto setting disagrees with the current state. Leaving auto
     * restores portrait or landscape from SettingsPrefs, and entering auto switches to the auto
     * icon. When they agree nothing happens, so a changed portrait flag alone is not reflected
     * here.
     */
    public void refreshUI() {
        if (curRecordOrientation == 2 && !SettingsPrefs.isAutoOrientation()) {

            if (SettingsPrefs.isPortrait()) {//port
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
        } else if (curRecordOrientation != 2 && SettingsPrefs.isAutoOrientation()) {
            tvScreenOrientation.setText("自动");
            imgScreenOrientation.setImageResource(R.drawable.icon_auto_record_screen);
            imgScreenOrientation.setClickable(false);


            // initDegress is left as it was; it is recomputed when auto is switched off again.
            curRecordOrientation = 2;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound field through the binder's unbind once the view hierarchy is gone.
        ButterKnife.unbind(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }


    /**
     * param1 travels in the arguments bundle, so onCreate reads it back into mParam1, including
     * after the system recreates the fragment.
     */
    public static RecordFragment newInstance(String param1) {
        RecordFragment fragment = new RecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.btn_record_ctrl)
    public void recordHandler() {

        // Whether a stop request really stops recording is left to
        // HomeActivity.stopRecordIfLongEnough; the UI switches only when it calls allowStop.
        if (isRunning) {
            ((HomeActivity) getActivity()).stopRecordIfLongEnough();
        } else {

            // On devices below Android 5.0 only a toast appears and no start request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((HomeActivity) getActivity()).startRecord();
            } else {
                Toast.makeText(getContext(), "抱歉录屏功能仅支持android5.0系统以上设备", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @OnClick(R.id.img_current_screen_orientation)
    public void changeRecordScreenOrientation() {
        // Portrait to landscape rotates from initDegress to initDegress plus 90: 0 to 90 if the
        // fragment started in portrait, 90 to 180 if it started in landscape. Saving false
        // persists the landscape choice.
        if (curRecordOrientation == 0) {
            rotateAnimation = new RotateAnimation(initDegress, initDegress + 90,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            tvScreenOrientation.setText("横屏");
            SettingsPrefs.setPortrait(false);
            curRecordOrientation = 1;
        } else if (curRecordOrientation == 1) {
            // Landscape back to portrait plays the same 90-degree swing in reverse.
            rotateAnimation = new RotateAnimation(initDegress + 90, initDegress,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            tvScreenOrientation.setText("竖屏");
            SettingsPrefs.setPortrait(true);
            curRecordOrientation = 0;
        }
        // In state 2 neither branch runs, so on a first tap there is no animation to start.
        if (rotateAnimation != null) {
            rotateAnimation.setDuration(200);
            // Keeps the icon at its end angle when the 200 ms rotation ends, since the image
            // resource itself is not swapped here.
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Blocks taps during the rotation so a second toggle cannot begin
                    // mid-animation.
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
     * The orientation is read from the preferences, and the branch below flips it. If the
     * preference says portrait, this switches to landscape and saves false.
     */
    public void changeRecordOrientation() {
        // Unlike the click handler, this takes its starting state from SettingsPrefs rather than
        // curRecordOrientation, so it also flips when the state was 2 (auto).
        if (SettingsPrefs.isPortrait()) {
            curRecordOrientation = 0;
        } else {
            curRecordOrientation = 1;
        }

        if (curRecordOrientation == 0) {
            rotateAnimation = new RotateAnimation(initDegress, initDegress + 90,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            tvScreenOrientation.setText("横屏");
            SettingsPrefs.setPortrait(false);
            curRecordOrientation = 1;
        } else if (curRecordOrientation == 1) {
            rotateAnimation = new RotateAnimation(initDegress + 90, initDegress,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            tvScreenOrientation.setText("竖屏");
            SettingsPrefs.setPortrait(true);
            curRecordOrientation = 0;
        }

        // rotateAnimation is always set by one of the branches above, because curRecordOrientation
        // is 0 or 1 at that point.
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

    public void allowStart() {
        isRunning = true;
        btnRecordCtrl.setSelected(true);
        tvRecord.setText("录制中");
        tvRecordStatus.setText("结束");

        // Base is now, so a fresh recording counts from zero.
        recordClock.setBase(SystemClock.elapsedRealtime());
        recordClock.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                String text = "";
                // Pads the Chronometer's own text to hours form: "05:12" (5 characters) becomes
                // "00:05:12", and "1:05:12" (7 characters) becomes "01:05:12".
                if (chronometer.getText().length() == 5) {
                    text = "00:" + chronometer.getText();
                } else if (chronometer.getText().length() == 7) {
                    text = "0" + chronometer.getText();
                }
                chronometer.setText(text);
            }
        });
        recordClock.start();

        btnRecordCtrl.k();

        btnRecordCtrl.setAnimation("record_now.json");
        btnRecordCtrl.c(true);
        btnRecordCtrl.g();

        // Records a start event with the analytics agent.
        MobclickAgent.onEvent(getContext(), "startPlay");

        // Bitrate and orientation stay locked while recording; allowStop unlocks both.
        setBitrateBtnClickable(false);
        imgScreenOrientation.setClickable(false);
    }

    public void allowStop() {
        isRunning = false;
        btnRecordCtrl.setSelected(false);
        tvRecord.setText("点击开始录制");
        tvRecordStatus.setText("开始");
        recordClock.stop();
        // Resets the stopped clock so the next start shows 00:00:00 until its first tick.
        recordClock.setText("00:00:00");

        btnRecordCtrl.setAnimation("record_before.json");
        btnRecordCtrl.c(true);
        btnRecordCtrl.g();

        MobclickAgent.onEvent(getContext(), "stopPlay");

        setBitrateBtnClickable(true);
        imgScreenOrientation.setClickable(true);
    }

    /**
     * Only stops the ticking; the elapsed time to resume from is kept in
     * HomeActivity.pausedDuration, not here.
     */
    public void allowPause() {
        isPause = true;
        recordClock.stop();
    }

    public void allowResume() {
        isPause = false;
        // The clock shows now minus base, so it continues from pausedDuration milliseconds: 65000
        // shows "01:05", which the tick listener pads to "00:01:05".
        recordClock.setBase(SystemClock.elapsedRealtime() - HomeActivity.pausedDuration);
        recordClock.start();
    }

    @OnClick(R.id.btn_sd)
    public void checkedSd() {
        // Taps are ignored while chooseAble is false.
        if (chooseAble) {
            chooseSd();
        }
    }

    @OnClick(R.id.btn_fd)
    public void checkedFd() {
        if (chooseAble) {
            chooseFd();
        }
    }

    @OnClick(R.id.btn_fhd)
    public void checkedFhd() {
        if (chooseAble) {
            chooseHfd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPause) {
            // The cast binds before the division, so 65400 ms becomes 65 whole seconds for
            // formatSeconds.
            recordClock.setText(TimeUtil.formatSeconds((int) HomeActivity.pausedDuration / 1000));
        }
    }

    public void setChoose() {
        chooseAble = true;
    }

    /**
     * Selecting a level also persists it, then recolours all three labels.
     */
    private void chooseSd() {

        btnSd.setSelected(true);
        btnFd.setSelected(false);
        btnFhd.setSelected(false);

        SettingsPrefs.setBitrateLevel(1);

        updateAllChoose();
    }

    private void chooseFd() {

        btnSd.setSelected(false);
        btnFd.setSelected(true);
        btnFhd.setSelected(false);

        SettingsPrefs.setBitrateLevel(2);

        updateAllChoose();
    }

    private void chooseHfd() {

        btnSd.setSelected(false);
        btnFd.setSelected(false);
        btnFhd.setSelected(true);

        SettingsPrefs.setBitrateLevel(3);

        updateAllChoose();
    }

    public void setUnChoose() {
        chooseAble = false;
    }

    private void updateView(TextView textView) {

        // The selected label turns white, and unselected labels take one of two grays depending on
        // SettingsPrefs.isRecording.
        if (textView.isSelected()) {
            textView.setTextColor(getResources().getColor(R.color.color_white_base));
        } else if (!textView.isSelected() && !SettingsPrefs.isRecording) {
            textView.setTextColor(getResources().getColor(R.color.text_gray_base));
        } else if (!textView.isSelected() && SettingsPrefs.isRecording) {
            textView.setTextColor(getResources().getColor(R.color.color_gray_02));
        }
    }

    private void updateAllChoose() {
        updateView(btnFd);
        updateView(btnSd);
        updateView(btnFhd);
    }

    /**
     * Unlike chooseAble, turning clickability off stops taps from reaching checkedSd, checkedFd
     * and checkedFhd at all.
     */
    private void setBitrateBtnClickable(boolean clickable) {
        btnFd.setClickable(clickable);
        btnFhd.setClickable(clickable);
        btnSd.setClickable(clickable);
    }
}
