/*
 * Draggable overlay bar that shows the recording state, a running clock and a small control menu,
 * and moves itself through WindowManager. The constructor inflates and binds the layout, reads the
 * screen size, then posts snapToEdge. setParams must be called with the LayoutParams used to add
 * the view before that posted snap runs and before any touch, because dragging and snapping write
 * x and y into that object. Recording state is read from and written to the static
 * SettingsPrefs.isRecording, and the show, pause and resume methods keep the Chronometer and icons
 * in step with it.
 */
package com.lanvelor.recorder.floatingbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.msg.PauseRecordMsg;
import com.lanvelor.recorder.msg.ResumeRecordMsg;
import com.lanvelor.recorder.msg.StopRecordMsg;
import com.lanvelor.recorder.ui.activity.HideActivity;
import com.lanvelor.recorder.ui.activity.HomeActivity;
import com.lanvelor.recorder.widget.InnerCornerView;

import org.greenrobot.eventbus.EventBus;

import tutu.SettingsPrefs;

public class FloatingBarWindow extends LinearLayout {

    @Bind(R.id.float_window)
    FrameLayout floatWindow;

    @Bind(R.id.btn_floating_record)
    ImageView btnFloatingRecord;
    @Bind(R.id.floating_clock)
    Chronometer floatingClock;
    @Bind(R.id.inner_corner_view)
    InnerCornerView innerCornerView;
    @Bind(R.id.ll_float_menu)
    LinearLayout layoutMenu;

    @Bind(R.id.img_float_bar_back)
    ImageView imgBack;
    @Bind(R.id.img_float_bar_home)
    ImageView imgHome;
    @Bind(R.id.img_float_bar_pause)
    ImageView imgPause;
    @Bind(R.id.img_float_bar_stop)
    ImageView imgStop;
    @Bind(R.id.img_float_bar_start_record)
    ImageView imgStart;

    // 上一次位置的X坐标
    private int lastX = 0;
    // 上一次位置的Y坐标
    private int lastY = 0;

    /**
     * Re-fetched on every updateScreenMetrics call; used both to read the display size and to push
     * position and alpha changes.
     */
    private WindowManager windowManager;

    // 当前手指是否已经是拖动状态
    private boolean hasDragged = false;

    // 手指按下时在view内的x坐标
    private float touchOffsetX;
    // 手指按下时计算出的y偏移
    private float touchOffsetY;
    // 开始移动时手指按下时的x原始屏幕位置
    private float downRawX;
    // 开始移动时手指按下时的y原始屏幕位置
    private float downRawY;
    // 手指上一次所在的位置
    private float lastRawX;
    private float lastRawY;

    /**
     * Set only by the one-argument constructor; used to start activities and to re-read screen
     * metrics on touch down.
     */
    private Context context;
    public static final String RECORD_TIME_KEY = "recordTime";

    private final long baseTime = 0;
    /**
     * Holds the running edge-snap animation so that a new snap can cancel it before starting
     * another.
     */
    private ValueAnimator snapAnimator;
    /**
     * Display size in pixels, refreshed on each touch down; snapToEdge swaps the two when the
     * navigation bar height changes.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int navBarHeight = 0;

    /**
     * Static, so the reflective lookup succeeds at most once per process; 0 means not yet found,
     * so a failed lookup is retried on the next call.
     */
    private static int cachedStatusBarHeight;
    /**
     * Window params owned by whoever added this view; this class changes x, y and alpha on the
     * shared object.
     */
    private WindowManager.LayoutParams layoutParams;
    private MediaProjectionManager projectionManager;
    /**
     * True while the clock is stopped for a pause; showStoppedState resets it so the next
     * recording starts unpaused.
     */
    private boolean paused = false;

    /**
     * Only this constructor inflates, binds and stores context; the other two constructors leave
     * the bound fields null.
     */
    public FloatingBarWindow(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.floatbar_view, this);
        ButterKnife.bind(this);

        // If a recording is already running when the bar is created, the button and clock switch
        // to the recording look, and the clock restarts from zero.
        if (SettingsPrefs.isRecording) {
            showRecordingState();
        }
        this.context = context;
        updateScreenMetrics(this.context);
        floatingClock.setVisibility(View.GONE);
        // 布局完成后贴靠屏幕边缘
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToEdge();
            }
        }, 0L);

        // The menu starts open, showing start or pause and stop according to the current recording
        // state.
        setMenuVisible(true);
        innerCornerView.setVisibility(View.VISIBLE);
        updateControlVisibility();
    }

    public FloatingBarWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingBarWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示录屏中状态，并从零开始计时
     */
    public void showRecordingState() {
        // The shared flag is set first because updateControlVisibility and updateRecordButton both
        // branch on it. The base is set to now, so a second call restarts the clock at 00:00.
        SettingsPrefs.isRecording = true;
        btnFloatingRecord.setSelected(true);
        floatingClock.setVisibility(View.VISIBLE);
        floatingClock.setBase(SystemClock.elapsedRealtime());
        floatingClock.start();
        // isShown is false when the menu or any ancestor is hidden, so the icons are re-chosen
        // only while the menu is visible. toggleMenu re-chooses them when it opens the menu.
        if (layoutMenu.isShown()) {
            updateControlVisibility();
        }
        updateRecordButton();
    }

    /**
     * 显示非录屏状态，停止并隐藏计时
     */
    public void showStoppedState() {
        SettingsPrefs.isRecording = false;
        paused = false;
        imgPause.setImageResource(R.drawable.icon_float_bar_pause);
        floatingClock.stop();
        floatingClock.setBase(SystemClock.elapsedRealtime());
        floatingClock.setVisibility(View.GONE);
        btnFloatingRecord.setSelected(false);
        if (layoutMenu.isShown()) {
            updateControlVisibility();
        }
        updateRecordButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every action, so this view receives the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateScreenMetrics(context);
                // 相对于FloatingBar View本身的位置，为了不让windowManager FloatingBar直接跳动到手指位置
                touchOffsetX = event.getX();
                // Vertical offset mixes the touch y with the screen height and removes the status
                // bar. With getY 40, height 1920 and status bar 60: (40+1920)/2 - 60 = 920.
                touchOffsetY = (event.getY() + screenHeight) / 2 - getStatusBarHeight();

                // 相对于屏幕的位置
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();

                // Seeding the last raw position means a MOVE with no real movement computes the
                // same target again.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY() - getStatusBarHeight();

                updateRecordButtonImage();
                // Cleared for each gesture; applyWindowPosition sets it once the window jumps more
                // than 8 px on either axis between two updates.
                hasDragged = false;
                break;
            // A cancel refreshes the button, then falls through to the release handling, so the
            // bar still snaps and may toggle the menu.
            case MotionEvent.ACTION_CANCEL:
                updateRecordButton();
                // 继续按抬起处理
            case MotionEvent.ACTION_UP:
                snapToEdge();
                // A release after a drag only clears the flag. A release without a drag counts as
                // a tap and opens or closes the menu.
                if (hasDragged) {
                    hasDragged = false;
                } else {
                    toggleMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move re-applies the icon and alpha, then places the window under the new
                // finger position.
                updateRecordButton();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY() - getStatusBarHeight();
                applyWindowPosition();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Called at construction and on every touch down, so a size change since the last gesture is
     * picked up before dragging; navBarHeight is kept for snapToEdge's rotation check.
     */
    private void updateScreenMetrics(Context context) {
        // 取得 WindowManager
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 取得顯示資訊
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // 螢幕寬度
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        navBarHeight = NavigationBarUtils.getNavBarHeight(getContext());
    }

    /**
     * Alpha is 0.7 while recording and 1 otherwise. applyWindowPosition is the call that pushes
     * the new alpha, so it also re-places the window from the last stored touch values.
     */
    private void updateRecordButton() {
        // 根據錄影狀態改變錄影按鈕的圖示及透明度
        if (SettingsPrefs.isRecording) {
            btnFloatingRecord.setImageResource(R.drawable.stop_small_nor);
            if (layoutParams != null) {
                layoutParams.alpha = 0.7f;
                applyWindowPosition();
            }
        } else {
            btnFloatingRecord.setImageResource(R.drawable.play_small_nor);
            if (layoutParams != null) {
                layoutParams.alpha = 1f;
                applyWindowPosition();
            }
        }
    }

    /**
     * Called on touch down; it has the same effect as updateRecordButton.
     */
    private void updateRecordButtonImage() {
        // 根據錄影狀態改變錄影按鈕的圖示及透明度
        if (SettingsPrefs.isRecording) {
            btnFloatingRecord.setImageResource(R.drawable.stop_small_nor);
            if (layoutParams != null) {
                layoutParams.alpha = 0.7f;
                applyWindowPosition();
            }
        } else {
            btnFloatingRecord.setImageResource(R.drawable.play_small_nor);
            if (layoutParams != null) {
                layoutParams.alpha = 1f;
                applyWindowPosition();
            }
        }
    }

    @OnClick(R.id.img_float_bar_start_record)
    public void onStartRecord() {
        // The selected state is set by showRecordingState, so taps during a recording do nothing.
        // Otherwise HideActivity is started and the menu is closed.
        if (!btnFloatingRecord.isSelected()) {
            openHideActivity();
            onCloseMenu();
            updateControlVisibility();
        }
    }

    @OnClick(R.id.img_float_bar_stop)
    public void onStopRecord() {
        EventBus.getDefault().f(new StopRecordMsg());
        // This method does not change SettingsPrefs.isRecording, so the icons follow whatever
        // value the flag holds once the message call returns.
        updateControlVisibility();
    }

    @OnClick(R.id.img_float_bar_home)
    public void onGoHome() {
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK is required when starting an activity from a non-Activity context such as a
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @OnClick(R.id.img_float_bar_back)
    public void onCloseMenu() {
        // Hides the menu and the corner view together, as toggleMenu's closing branch does.
        setMenuVisible(false);
        innerCornerView.setVisibility(View.GONE);
    }

    @OnClick(R.id.img_float_bar_pause)
    public void onPauseRecord() {
        // paused decides which message is sent and which local method runs. Both local methods
        // check paused first, so a repeated call changes nothing.
        if (!paused) {
            EventBus.getDefault().f(new PauseRecordMsg());
            pauseRecording();
        } else {
            EventBus.getDefault().f(new ResumeRecordMsg());
            resumeRecording();
        }
    }

    /**
     * 切换为暂停状态：更新暂停按钮图标并停止计时
     */
    public void pauseRecording() {
        if (!paused) {
            paused = !paused;
            imgPause.setImageResource(R.drawable.icon_float_bar_start);
            this.floatingClock.stop();
        }
    }

    /**
     * 切换为录制状态：更新暂停按钮图标并继续计时
     */
    public void resumeRecording() {
        if (paused) {
            paused = !paused;
            imgPause.setImageResource(R.drawable.icon_float_bar_pause);
            // The base is moved back by HomeActivity.pausedDuration. With a value of 4000, the
            // clock shows 0:04 at the moment of resuming and counts on from there.
            this.floatingClock.setBase(SystemClock.elapsedRealtime() - HomeActivity.pausedDuration);
            this.floatingClock.start();
        }
    }

    private void setMenuVisible(boolean visible) {
        if (visible) {
            layoutMenu.setVisibility(View.VISIBLE);
        } else {
            layoutMenu.setVisibility(View.GONE);
        }
    }

    private void toggleMenu() {
        // Opening also re-chooses the start or pause and stop icons, since the recording state may
        // have changed while the menu was hidden.
        if (layoutMenu.isShown()) {
            setMenuVisible(false);
            innerCornerView.setVisibility(View.GONE);
        } else {
            setMenuVisible(true);
            innerCornerView.setVisibility(View.VISIBLE);
            updateControlVisibility();
        }
    }

    private void openHideActivity() {
        Intent intent = new Intent(getContext(), HideActivity.class);
        // NEW_TASK is needed for the same non-Activity context reason as in onGoHome.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The target is the finger position minus the touch offsets; for example, lastRawX 500 and
     * touchOffsetX 30 give x 470. lastX and lastY persist across gestures, so the first move of a
     * new gesture is measured from where the previous update ended.
     */
    private void applyWindowPosition() {
        int targetX = (int) (lastRawX - touchOffsetX);
        int targetY = (int) (lastRawY - touchOffsetY);
        layoutParams.x = targetX;
        layoutParams.y = targetY;

        int moveDiffX = lastX - layoutParams.x;
        int moveDiffY = lastY - layoutParams.y;

        lastX = layoutParams.x;
        lastY = layoutParams.y;

        if (Math.abs(moveDiffX) > 8 || Math.abs(moveDiffY) > 8) {
            hasDragged = true;
        }

        // Needs setParams to have been called and the view to be attached to this windowManager.
        windowManager.updateViewLayout(FloatingBarWindow.this, layoutParams);
    }

    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and converts it
     * to pixels. On any exception it logs the error and returns 0.
     */
    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object instance = dimenClass.newInstance();
                int id = (Integer) dimenClass.getField("status_bar_height").get(instance);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }

    /**
     * Stores the reference rather than a copy, so the owner sees every change this class makes to
     * x, y and alpha.
     */
    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * A change to a non-zero navigation bar height since the last metrics read is treated as a
     * rotation, and the stored width and height are swapped. The window then animates x over 500
     * ms to 0 if it sits left of centre, otherwise to screenWidth; for example, width 1080 and x
     * 600 animate to 1080.
     */
    private void snapToEdge() {
        if (NavigationBarUtils.getNavBarHeight(getContext()) != 0 && navBarHeight != NavigationBarUtils.getNavBarHeight(getContext())) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
            navBarHeight = NavigationBarUtils.getNavBarHeight(getContext());
        }
        // Cancelling the previous animation and removing its listeners keeps two animators from
        // writing layoutParams.x at once.
        if (snapAnimator != null) {
            snapAnimator.removeAllUpdateListeners();
            snapAnimator.cancel();
        }
        if (layoutParams.x < screenWidth / 2) {
            snapAnimator = ValueAnimator.ofInt(layoutParams.x, 0);
            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (int) animation.getAnimatedValue();
                    // Updates are skipped once the view is detached, so an animation still running
                    // after removal does not call updateViewLayout on a removed view.
                    if (isAttachedToWindow()) {
                        windowManager.updateViewLayout(FloatingBarWindow.this, layoutParams);
                    }
                }
            });
            snapAnimator.setDuration(500);
            snapAnimator.start();
        } else {
            snapAnimator = ValueAnimator.ofInt(layoutParams.x, screenWidth);
            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (int) animation.getAnimatedValue();
                    if (isAttachedToWindow()) {
                        windowManager.updateViewLayout(FloatingBarWindow.this, layoutParams);
                    }
                }
            });
            snapAnimator.setDuration(500);
            snapAnimator.start();
        }
    }

    private void updateControlVisibility() {
        // While recording, only pause and stop are shown; otherwise only start is shown.
        if (SettingsPrefs.isRecording) {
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
