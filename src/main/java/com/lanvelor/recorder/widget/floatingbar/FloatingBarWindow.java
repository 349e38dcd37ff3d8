/*
 * A draggable floating bar for a screen recorder, placed in its own window through WindowManager.
 * A tap toggles a menu whose buttons start, pause, resume or stop a recording or open the home
 * screen. A drag moves the window, and on release it slides to the nearer side edge over 500 ms.
 * Recording state is shared through the static RecommendIds.recording flag, and stop, pause and
 * resume are sent as Apollo events. setParams must hand over the window's layout params before the
 * snap that the constructor posts runs, and before any touch, because updatePosition and
 * snapToEdge write to them without a null check.
 */
package com.lanvelor.recorder.widget.floatingbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.ui.home.HomeActivity;
import com.lanvelor.recorder.ui.setting.HideActivity;
import com.lanvelor.recorder.widget.InnerCornerView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import tutu.RecommendIds;
import tutu.EventStats;

/**
 * 浮动窗口
 */
public class FloatingBarWindow extends LinearLayout {
    final static public String KEY_RECORD_TIME = "recordTime";
    /**
     * Static, so all instances share it. 0 means not looked up yet, and it stays 0 after a failed
     * lookup, so the lookup is retried on the next call.
     */
    private static int cachedStatusBarHeight;
    @BindView(R.id.float_window)
    FrameLayout floatWindow;
    @BindView(R.id.btn_floating_record)
    ImageView btnFloatingRecord;
    @BindView(R.id.floating_clock)
    Chronometer floatingClock;
    @BindView(R.id.inner_corner_view)
    InnerCornerView innerCornerView;
    @BindView(R.id.ll_float_menu)
    LinearLayout layoutMenu;
    @BindView(R.id.img_float_bar_back)
    ImageView imgBack;
    @BindView(R.id.img_float_bar_home)
    ImageView imgHome;
    @BindView(R.id.img_float_bar_pause)
    ImageView imgPause;
    @BindView(R.id.img_float_bar_stop)
    ImageView imgStop;
    @BindView(R.id.img_float_bar_start_record)
    ImageView imgStart;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ValueAnimator animator;
    /**
     * The touch offsets are subtracted from the raw finger position in updatePosition to get the
     * window position.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private float startRawX;
    private float startRawY;
    /**
     * The latest raw finger position, with y measured below the status bar.
     */
    private float rawX;
    private float rawY;
    /**
     * The window position last written by updatePosition. The next call compares against it to
     * measure how far a single update jumps.
     */
    private int lastX = 0;
    private int lastY = 0;
    private Context context;
    private MediaProjectionManager projectionManager;
    /**
     * Set when any one position update jumps more than 8 px on either axis. On release it decides
     * between a drag (no menu toggle) and a tap.
     */
    private boolean moved = false;
    private final long timeBase = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * The rotation seen when the screen size was last read. snapToEdge compares against it to
     * decide whether to swap width and height.
     */
    private int lastRotation = 0;

    private boolean paused = false;


    public FloatingBarWindow(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.floatbar_view, this);
        ButterKnife.bind(this);
        // Restores the recording UI when a recording is already running as this bar is created.
        // This runs before this.context is assigned, which works because that path does not use
        // it.
        if (RecommendIds.recording) {
            onRecordingStarted();
        }
        this.context = context;
        updateScreenMetrics(this.context);
        floatingClock.setVisibility(GONE);
        // Posting defers the first snap until the message loop runs. This gives the caller time to
        // call setParams and attach the window, since snapToEdge needs the layout params.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToEdge();
            }
        }, 0);
        setMenuVisible(true);
        innerCornerView.setVisibility(VISIBLE);
        updateControlButtons();
    }

    public FloatingBarWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingBarWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The chronometer base is set to now, so the clock counts from 00:00.
     */
    public void onRecordingStarted() {
        RecommendIds.recording = true;
        btnFloatingRecord.setSelected(true);
        floatingClock.setVisibility(VISIBLE);
        floatingClock.setBase(SystemClock.elapsedRealtime());
        floatingClock.start();
        // isShown is false while the menu or any ancestor is hidden. A hidden menu gets its
        // buttons refreshed by toggleMenu when it opens.
        if (layoutMenu.isShown()) {
            updateControlButtons();
        }
        updateRecordButton();
    }

    public void onRecordingStopped() {
        RecommendIds.recording = false;
        // Clears the pause state and its icon, so the next recording starts unpaused.
        paused = false;
        imgPause.setImageResource(R.drawable.icon_float_bar_pause);
        floatingClock.stop();
        floatingClock.setBase(SystemClock.elapsedRealtime());
        floatingClock.setVisibility(GONE);
        btnFloatingRecord.setSelected(false);
        if (layoutMenu.isShown()) {
            updateControlButtons();
        }
        updateRecordButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Returning true for every event keeps the MOVE and UP events of the same gesture coming
        // to this view.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The screen size is read again on each press because the screen may have rotated
                // since the last touch.
                updateScreenMetrics(context);
                touchOffsetX = event.getX();
                // For example, a press at view y 20 on a 1920-pixel-high screen with a 60-pixel
                // status bar gives (20 + 1920) / 2 - 60 = 910.
                touchOffsetY = (event.getY() + screenHeight) / 2.0f - getStatusBarHeight();
                startRawX = event.getRawX();
                startRawY = event.getRawY() - getStatusBarHeight();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updateRecordButtonAtTouch();
                // Cleared after updateRecordButtonAtTouch because that call already runs
                // updatePosition. Its jump from the previous position would otherwise count as a
                // drag.
                moved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Runs updatePosition with the previous finger position before the new one is
                // applied below.
                updateRecordButton();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;


            case MotionEvent.ACTION_CANCEL:
                updateRecordButton();
                // falls through to ACTION_UP
            case MotionEvent.ACTION_UP:
                // The bar snaps to an edge on every release, and the menu toggles only when no
                // update moved it more than 8 px.
                snapToEdge();
                if (moved) {
                    moved = false;
                } else {
                    toggleMenu();

                }
                break;
        }
        return true;
    }

    private void updateScreenMetrics(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        lastRotation = FloatingBarUtils.getScreenRotation(getContext());
    }

    private void updateRecordButton() {
        if (RecommendIds.recording) {
            btnFloatingRecord.setImageResource(R.drawable.stop_small_nor);
            // The null check covers calls made before setParams, such as from the constructor when
            // a recording is already running. The alpha takes effect through updateViewLayout
            // inside updatePosition.
            if (layoutParams != null) {
                layoutParams.alpha = 0.7f;
                updatePosition();
            }
        } else {
            btnFloatingRecord.setImageResource(R.drawable.play_small_nor);
            if (layoutParams != null) {
                layoutParams.alpha = 1f;
                updatePosition();
            }
        }
    }

    private void updateRecordButtonAtTouch() {
        if (RecommendIds.recording) {
            btnFloatingRecord.setImageResource(R.drawable.stop_small_nor);
            if (layoutParams != null) {
                layoutParams.alpha = 0.7f;
                updatePosition();
            }
        } else {
            btnFloatingRecord.setImageResource(R.drawable.play_small_nor);
            if (layoutParams != null) {
                layoutParams.alpha = 1f;
                updatePosition();
            }
        }
    }

    @OnClick(R.id.img_float_bar_start_record)
    public void onStartRecord() {
        // Acts only when the record button is not selected, that is, when no recording is running.
        if (btnFloatingRecord.isSelected()) {
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("from", "浮窗");
            EventStats.trackEventWithMap("record_action_start", map);
            // The recording is started through HideActivity. The menu is then closed so the bar
            // stays small.
            openHideActivity();
            onCloseMenu();
            updateControlButtons();
        }
    }

    @OnClick(R.id.img_float_bar_stop)
    public void onStopRecord(){
        Apollo.emit("EVENT_REC_STOP", true);
        Map<String,String> map=new HashMap<>();
        map.put("from","浮窗");
        EventStats.trackEventWithMap("record_action_complete",map);
        EventStats.trackEvent("finishRecord");
        // RecommendIds.recording does not change here, so the buttons switch only once
        // onRecordingStopped clears the flag.
        updateControlButtons();
    }

    @OnClick(R.id.img_float_bar_home)
    public void onGoHome(){
        Intent i = new Intent(context, HomeActivity.class);
        // The new-task flag lets the start work from a context that is not an activity, such as
        // this bar's window.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }

    @OnClick(R.id.img_float_bar_back)
    public void onCloseMenu(){
        setMenuVisible(false);
        innerCornerView.setVisibility(GONE);
    }
    @OnClick(R.id.img_float_bar_pause)
    public void onPauseRecord(){
        // Uses the local paused flag to choose pause or resume. Only the pause action is tracked
        // as an event.
        if(!paused){
            Apollo.emit("EVENT_REC_PAUSE", true);
            Map<String,String> map=new HashMap<>();
            map.put("from","浮窗");
            EventStats.trackEventWithMap("record_action_pause",map);
            pauseRecordingUi();
        }else{
            Apollo.emit("EVENT_REC_RESUME", true);
            resumeRecordingUi();
        }
    }

    public void pauseRecordingUi(){
        // Guarded on paused, so repeat calls have no effect. Stopping the chronometer freezes the
        // shown time.
        if(!paused) {
            paused = !paused;
            imgPause.setImageResource(R.drawable.icon_float_bar_start);
            floatingClock.stop();
        }
    }

    public void resumeRecordingUi(){
        if(paused) {
            paused = !paused;
            imgPause.setImageResource(R.drawable.icon_float_bar_pause);
            // The base sits sumRecordTime milliseconds in the past, because Chronometer counts
            // from an elapsedRealtime base. For example, 65000 makes the clock resume at 01:05.
            floatingClock.setBase(SystemClock.elapsedRealtime() - HomeActivity.sumRecordTime);
            floatingClock.start();
        }
    }

    private void setMenuVisible(boolean visible) {
        if (visible) {
            layoutMenu.setVisibility(VISIBLE);
        } else {
            layoutMenu.setVisibility(GONE);
        }
    }

    private void toggleMenu() {
        // Opening the menu also refreshes the buttons, because the recording state may have
        // changed while the menu was hidden.
        if (layoutMenu.isShown()) {
            setMenuVisible(false);
            innerCornerView.setVisibility(GONE);
        } else {
            setMenuVisible(true);
            innerCornerView.setVisibility(VISIBLE);
            updateControlButtons();
        }
    }

    private void openHideActivity() {
        Intent i = new Intent(getContext(), HideActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private void updatePosition() {
        // For example, a raw x of 500 with a touch offset of 40 places the window at x 460. If
        // lastX was 450, dx is -10 and the update counts as a drag.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        int dx = lastX - layoutParams.x;
        int dy = lastY - layoutParams.y;
        lastX = layoutParams.x;
        lastY = layoutParams.y;
        if (Math.abs(dx) > 8 || Math.abs(dy) > 8) {
            moved = true;
        }

        // Needs non-null layout params and a view attached to the window manager, which throws for
        // a view it does not hold.
        windowManager.updateViewLayout(this, layoutParams);
    }

    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                // Looks up the status bar dimension id by reflection, then converts it to pixels
                // with this view's resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                // On failure it only prints the trace, and the method returns 0 until a later
                // lookup succeeds.
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }

    /**
     * The same object is changed in place by dragging and snapping and then passed back to
     * updateViewLayout. It should be the params the view was added with.
     */
    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }


    private void snapToEdge() {

        // swap width and height when the screen rotation changed
        if (FloatingBarUtils.getScreenRotation(getContext()) != 0) {
            if (lastRotation != FloatingBarUtils.getScreenRotation(getContext())) {
                int tempWidth = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tempWidth;
                lastRotation = FloatingBarUtils.getScreenRotation(getContext());
            }
        }


        if (animator != null) {
            // The old animation's listeners are removed and it is cancelled, so it no longer
            // writes layoutParams.x while the new one runs.
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        // Half the screen width decides the side: on a 1080-pixel-wide screen, x 300 slides to 0
        // and x 700 slides to 1080.
        if (layoutParams.x < screenWidth / 2) {
            animator = ValueAnimator.ofInt(layoutParams.x, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    // The animation can keep running after the bar's window is removed, and
                    // updateViewLayout on a detached view would throw.
                    if (isAttachedToWindow()) {
                        windowManager.updateViewLayout(FloatingBarWindow.this, layoutParams);
                    }
                }
            });
            animator.setDuration(500);
            animator.start();

        } else {
            animator = ValueAnimator.ofInt(layoutParams.x, screenWidth);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    // Updates only while attached, as in the left-edge branch.
                    if (isAttachedToWindow()) {
                        windowManager.updateViewLayout(FloatingBarWindow.this, layoutParams);
                    }
                }
            });
            animator.setDuration(500);
            animator.start();
        }
    }

    private void updateControlButtons() {
        // While recording, pause and stop replace start. Otherwise only start is shown.
        if (RecommendIds.recording) {
            imgStart.setVisibility(GONE);
            imgPause.setVisibility(VISIBLE);
            imgStop.setVisibility(VISIBLE);
        } else {
            imgStart.setVisibility(VISIBLE);
            imgPause.setVisibility(GONE);
            imgStop.setVisibility(GONE);
        }
    }

}
