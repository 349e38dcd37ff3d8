/*
 * Runs the home screen: it hosts HomeFragment, drives screen recording through
 * ScreenRecorderService intents, and keeps NotifyService's notification and the record fragment in
 * step with the recording state. Recording starts with an EVENT_REC_START bus event and a
 * screen-capture permission result, which onActivityResult re-emits as EVENT_ACT_RESULT; launch
 * then calls startScreenRecording and starts the once-a-second clock in updateTimeRunnable. Pause,
 * resume and stop arrive as bus events; they fold elapsed time into the static sumRecordTime and
 * cancel or repost the clock. Upload progress comes back as broadcasts from UploadService, which
 * uploadReceiver turns into progressHandler messages 300 (percent) and 400 (finished). Several
 * static timestamps debounce start, stop and capture requests, so their values outlive this
 * instance.
 */
package com.lanvelor.recorder.ui.home;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.annotations.Receive;
import com.lorsalix.apollo.core.annotations.Sticky;
import com.lanvelor.fnsdk.core.FnSdk;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.base.BaseActivity;
import com.lanvelor.recorder.component.receiver.NetworkChangedReceiver;
import com.lanvelor.recorder.component.receiver.NetworkStateListener;
import com.lanvelor.recorder.component.service.NotifyService;
import com.lanvelor.recorder.component.service.ScreenRecorderService;
import com.lanvelor.recorder.model.bizservice.upgrade.ui.UpgradeActivity;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.ChunkInfo;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.FileInfo;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.UploadService;
import com.lanvelor.recorder.model.event.ActivityResultEvent;
import com.lanvelor.recorder.model.event.MaybeEvent;
import com.lanvelor.recorder.permission.PermissionManager;
import com.lanvelor.recorder.task.ScreenListener;
import com.lanvelor.recorder.ui.record.RecordFragment;
import com.lanvelor.recorder.ui.setting.HideActivity;
import com.lanvelor.recorder.ui.setting.ShareFragment;
import com.lanvelor.recorder.ui.setting.login.LoginActivity;
import com.lanvelor.recorder.ui.video.videoedit.EditActivity;
import com.lanvelor.recorder.ui.video.videoupload.special.SpecialUploadActivity;
import com.lanvelor.recorder.ui.video.videoupload.upload.UploadActivity;
import com.lanvelor.recorder.ui.video.viedolist.VideoListFragment;
import com.lanvelor.recorder.widget.floatingbar.FloatingBarManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import tutu.CompletionListener;
import tutu.DateUtils;
import tutu.Logger;
import tutu.PrefsHelper;
import tutu.RecommendIds;
import tutu.ResultListener;
import tutu.UriPathUtil;

/**
 * Home screen: hosts HomeFragment (record, video and square tabs) and runs the recording through the notification
 * service and the screen recorder service. Route /act/home takes the extras type (tab), videoSelType and topicId.
 */
@Route(path = "/act/home")
public class HomeActivity extends BaseActivity<HomePresenter> implements NetworkStateListener, HomeContract.View {

    private static final String tag = "HomeActivity";

    /**
     * Result code compared against every request code in onActivityResult; when it arrives,
     * SpecialUploadActivity is opened again.
     */
    public static final int RESULT_LOGIN_BACK = 99;

    /**
     * Request code for the MediaProjection capture dialog; a RESULT_OK for it is re-emitted as
     * EVENT_ACT_RESULT.
     */
    private static final int requestCodeCapture = 101;
    private static final int requestPermissionFirst = 102;
    private static final int requestPermissionSecond = 103;
    private static final int requestPickFile = 122;
    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
     * exits the process.
     */
    private static long lastBackPressTime = 0;
    /**
     * Set when startScreenRecording sends ACTION_START; stop() refuses to stop until more than
     * 5500 ms have passed since it.
     */
    private static long lastStartTime = 0;
    /**
     * Written on every requestScreenCapture call, even a suppressed one, so calls spaced less than
     * 1000 ms apart never open the dialog.
     */
    private static long lastCaptureRequestTime = 0;
    /**
     * Set when stop() actually stops; startScreenRecording ignores any start within 1000 ms of it.
     */
    public static long lastRecordActionTime = 0;

    /**
     * Static, so once promptLoginForUpload has run, the "from" extra is not checked again for the
     * rest of the process, even by a new HomeActivity.
     */
    public static boolean needCheckLoginIntent = true;
    /**
     * elapsedRealtime at which the current running segment began; reset on start, pause and resume
     * so that only the time since the last pause is added to sumRecordTime.
     */
    public static long recordStartTime = 0;
    /**
     * Milliseconds recorded before the last pause; the record clocks continue from it.
     */
    public static long sumRecordTime = 0;

    /**
     * Topic the videos are uploaded to (route extra), -1 for none.
     */
    public int topicId = -1;

    /**
     * A link's "from" parameter (whds: the special upload); declared so that the route copies it into
     * the intent's extras, where checkLoginIntent reads it.
     */
    @Autowired
    String from;

    /**
     * Kept for both bindService calls to NotifyService, so the bind in initEventAndData and the
     * one in onDestroy use the same intent.
     */
    private Intent serviceIntent;

    private MediaProjectionManager projectionManager;
    private String outputName;
    private File outputFile;
    private String outputFilePath;
    /**
     * Volatile because the screen-off watcher thread reads it after its sleep while the
     * ScreenListener callbacks write it.
     */
    private volatile boolean isScreenOn = true;
    /**
     * Created on the main thread, so runnables posted to it (the delayed start in launch, stop
     * from the screen-off thread) run on the UI thread.
     */
    private Handler mainHandler = new Handler();

    private boolean serviceBound = false;

    private String pendingName;

    /**
     * Last percent sent to progressHandler; a broadcast whose computed percent equals it sends no
     * message.
     */
    private int uploadPercent = 0;
    /**
     * Set by ACTION_ERROR and cleared by ACTION_FINISH; networkIsReconnected retries the upload
     * only while it is true.
     */
    private boolean uploadFailed = false;
    /**
     * Path of the video chosen for upload, taken from the 301 activity results; empty means none,
     * and the list update after an upload is skipped.
     */
    private String selectedFilePath = "";
    private String uploadUrl = "";
    /**
     * Position passed along to VideoListFragment.addExternalVideo together with the uploaded path
     * and URL.
     */
    private int selectedIndex = 0;
    /**
     * Result code of the previous onActivityResult; ACTION_FINISH uses it to choose the toast (303
     * or 301 for share, 304 for activity page).
     */
    private int lastResultCode = 0;

    /**
     * True only while frames are being captured; paused or stopped makes updateTimeRunnable stop
     * reposting itself.
     */
    private AtomicBoolean isRecording = new AtomicBoolean(false);

    /**
     * Tracks whether this activity is between onResume and onPause; it decides whether to show the
     * share dialog and how to leave the screen when recording starts.
     */
    private boolean isResumed = false;

    private long lastSquareClickTime = 0;

    private NetworkChangedReceiver networkReceiver;

    /**
     * Null until onServiceConnected runs, so every use outside the upload-finished message checks
     * it first.
     */
    private NotifyService notifyService;
    /**
     * Bound in initEventAndData with BIND_AUTO_CREATE; on connection the binder is unwrapped to
     * reach the service instance directly.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The cast holds only while NotifyService runs in this process and returns its
            // LocalBinder from onBind.
            NotifyService.LocalBinder binder = (NotifyService.LocalBinder) service;
            notifyService = binder.getService();
            if (notifyService != null) {
                notifyService.prepareRecord();
            }
        }
    };

    /**
     * Recording clock: each run checks the output file size and refreshes the notification time,
     * then reposts itself one second later for as long as isRecording is true.
     */
    Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressHandler != null) {
                long fileSize = 0;
                // outputFile is assigned in startScreenRecording, which runs before launch first
                // posts this runnable.
                if (outputFile.exists() && outputFile.isFile()) {
                    // Integer division gives whole mebibytes, truncated; for example 4,240,000,000
                    // bytes gives 4043.
                    fileSize = outputFile.length() / 1024 / 1024;
                } else {
                    Log.w(tag, "file does not exist or is not a file");
                }

                if (isRecording.get()) {

                    // Total seconds are the current segment plus the time stored before pauses;
                    // for example with sumRecordTime 15000 and 3000 ms since the last resume,
                    // (3000 + 15000) / 1000 = 18 seconds.
                    int timeDuration = (int) ((SystemClock.elapsedRealtime() - recordStartTime + sumRecordTime) / 1000);

                    // The limit works out to 1024 * 3.95 = 4044.8, so recording is stopped once
                    // the truncated size reaches 4045 MiB; stop() still applies its
                    // minimum-duration check.
                    if (fileSize > 1024 * 3.95) {
                        Toast.makeText(RecorderApplication.getContext(), "因系统录制文件大小停止录制，系统已帮您保存视频！", Toast.LENGTH_SHORT).show();
                        stop();
                    }

                    String time = DateUtils.formatTime(timeDuration);
                    if (notifyService != null) {
                        notifyService.updateTime(time);
                    }
                    // The repost is made only inside the isRecording branch, so a pause or stop
                    // ends the loop even when removeCallbacks misses a pending run.
                    progressHandler.postDelayed(updateTimeRunnable, 1000);
                }
            }
        }
    };

    /**
     * Receives UploadService broadcasts; registered in registerUploadReceiver with
     * UploadService.RESULT_PERMISSION, so only senders that hold that permission are delivered.
     */
    BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                int loaded = 0;
                try {
                    // A missing "chunkIntent" extra makes chunkInfo null; the catch below then
                    // leaves loaded at 0.
                    ChunkInfo chunkInfo = (ChunkInfo) intent.getSerializableExtra("chunkIntent");

                    int progress = chunkInfo.getProgress();
                    int chunk = chunkInfo.getChunk();
                    int totalChunk = chunkInfo.getChunks();
                    int chunkBytes = 1024 * 1024;
                    // Both divisions are integer divisions whose results are converted to double
                    // only afterward; for example chunk 2 of 10 gives 200 / 10 = 20.
                    double chunkPercent = 100 * chunk / totalChunk;
                    // Share of the current chunk, taking each chunk as 1 MiB; for example progress
                    // 524288 with 10 chunks gives 52428800 / 10485760 = 5, so loaded is 20 + 5 =
                    // 25.
                    double chunkSizePercent = 100 * progress / (chunkBytes * totalChunk);
                    loaded = (int) (chunkPercent + chunkSizePercent);
                    Log.i(tag, "[zhangsan]upload percent is: " + loaded);
                } catch (NullPointerException e) {
                    Log.i(tag, "java.lang.NullPointerException" + e);
                }
                // Sends a message only when the percent changes, so repeated broadcasts at the
                // same percent do not refresh the notification.
                if (uploadPercent != loaded) {
                    Message msg = progressHandler.obtainMessage();
                    msg.what = 300; // updatePercent
                    msg.arg1 = loaded;
                    progressHandler.sendMessage(msg);
                    uploadPercent = loaded;
                }

            } else if ("ACTION_FINISH".equals(intent.getAction())) {

                intent.getStringExtra("msg");
                // The upload URL is kept in uploadUrl for the list update and sent on to message
                // 400 for the share dialog.
                final String url = intent.getStringExtra("url");

                // lastResultCode still holds the result of the last activity result, so the toast
                // depends on which upload screen returned most recently.
                if (lastResultCode == 303 || lastResultCode == 301) {
                    Toast.makeText(HomeActivity.this, "上传成功，点击分享给朋友吧", Toast.LENGTH_SHORT).show();
                } else if (lastResultCode == 304) {
                    Toast.makeText(HomeActivity.this, "上传成功，请到活动页查看", Toast.LENGTH_SHORT).show();
                }

                uploadUrl = url;

                final Message statemsg = mainHandler.obtainMessage();
                statemsg.what = 400; // updateState
                statemsg.obj = url;
                uploadFailed = false;
                // Stores the URL under the uploaded file's name, so the link can be looked up
                // later from the file name alone.
                PrefsHelper.putString2(new File(selectedFilePath).getName(), url);
                // The message was taken from mainHandler, but sending it through progressHandler
                // makes progressHandler its target, so case 400 there handles it 1500 ms later.
                progressHandler.sendMessageDelayed(statemsg, 1500);
            } else if ("ACTION_ERROR".equals(intent.getAction())) {
                intent.getStringExtra("msg");
                // Only flags the failure; the retry happens in networkIsReconnected when
                // connectivity returns.
                uploadFailed = true;
            }

        }
    };
    /**
     * Handles the upload messages: 300 shows the percent in the notification, 400 ends the upload
     * display, shows sharing and adds the uploaded video to the list.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress is shown only while this window has focus; a message that arrives without
            // focus is dropped.
            if (msg.what == 300) {
                int percent = msg.arg1;
                if (hasWindowFocus()) {
                    if (notifyService != null) {
                        notifyService.onCutProgress("视频上传中" + percent + "%");
                    }
                }
            } else if (msg.what == 400) {

                // Without window focus the whole finished-upload step, share dialog and list
                // update included, is skipped.
                if (hasWindowFocus()) {
                    notifyService.stopUpload();
                    String url = (String) msg.obj;
                    // The share dialog goes through the fragment manager, so it is shown only
                    // while resumed.
                    if (isResumed) {
                        ShareFragment.showInstance(getSupportFragmentManager(), url, PrefsHelper.getString2("nickname", ""), "", false);
                    }

                    // Marks the local file as uploaded with its URL at selectedIndex in the video
                    // list.
                    if (getVideoListFragment() != null && !selectedFilePath.equals("")) {
                        getVideoListFragment().addExternalVideo(selectedFilePath, uploadUrl, false, true, selectedIndex, false);
                    }
                }

            }
        }
    };
    @Override
    protected void initPresenter() {
        mPresenter = new HomePresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_home;
    }

    /**
     * Network watching, the upgrade check, the fragment, the projection manager and the SDK are
     * set up before the route extras are read, then NotifyService is bound for the notification
     * controls.
     */
    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        registerNetworkReceiver();
        checkUpgrade();
        initViews();
        initProjectionManager();
        initSdk();
        // Runs after initViews has loaded HomeFragment, so the tab-switch event is emitted after
        // the fragment has been added.
        readRouteExtras(getIntent());

        // Binding only connects NotifyService; serviceConnection calls prepareRecord once the
        // connection arrives.
        serviceIntent = new Intent(this, NotifyService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Route extras: the tab to show (type) with its video selection mode (videoSelType), and the topic to upload to.
     */
    private void readRouteExtras(Intent intent) {
        // Defaults to -1 when the extra is absent, so an intent without a topic clears any earlier
        // topic.
        topicId = intent.getIntExtra("topicId", -1);
        // The tab switch is emitted only when "type" is present; videoSelType defaults to 0
        // alongside it.
        if (intent.hasExtra("type")) {
            Apollo.emit("EVENT_ACT_SWITCH_TAB", new Pair<>(intent.getIntExtra("type", 0), intent.getIntExtra("videoSelType", 0)), true);
        }
    }

    /**
     * Reads HomeFragment from the container each time, so it is null until loadRootFragment has
     * committed it.
     */
    private HomeFragment getHomeFragment() {
        return (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private RecordFragment getRecordFragment() {
        return getHomeFragment() == null ? null : getHomeFragment().getRecordFragment();
    }

    /**
     * Null when HomeFragment is not attached; callers check the result before adding videos.
     */
    private VideoListFragment getVideoListFragment() {
        return getHomeFragment() == null ? null : getHomeFragment().getVideoFragment();
    }

    private void initSdk() {
        FnSdk.getInstance().init(this, new ResultListener() {

            @Override
            public void onSucceed() {
                Logger.log(tag, "初始化成功");
            }

            @Override
            public void onFailed(String errMsg) {
                Logger.log(tag, "初始化失败");
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, but needCheckLoginIntent limits the prompt to the first time.
        checkLoginIntent();
        if (getRecordFragment() != null) {
            getRecordFragment().refreshUI();
        }
        // Set after refreshUI, so during that call isResumed still holds its value from before the
        // resume.
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Lets a new route to this activity (for example from onStartReocrd) switch tabs and change
     * the topic.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes checkLoginIntent read the newest "from" extra.
        setIntent(intent);
        readRouteExtras(intent);
    }

    private void checkLoginIntent() {
        // Any exception while reading the intent is caught and printed, so a malformed extra does
        // not stop onResume.
        if (needCheckLoginIntent) {
            try {
                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getStringExtra("from");
                    if (action != null) {
                        // Only this exact value of "from" leads to the login-or-upload flow; any
                        // other value, or none, does nothing.
                        if (action.equals("whds")) {
                            promptLoginForUpload();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Without a saved token, asks the user to log in before uploading; with one, asks the
     * presenter whether this account may upload, which answers through requestIsUploadSuccess or
     * requestIsUploadFail.
     */
    private void promptLoginForUpload() {
        // An empty string stands for "no login" because the lookup defaults to "" when no token is
        // stored.
        String token = PrefsHelper.getString2("token", "");
        if (token.equals("")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            dialog.setMessage("请先登录后再上传");
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // The enterType extra tells LoginActivity where the login came from; a return with
            // RESULT_LOGIN_BACK then reopens SpecialUploadActivity.
            dialog.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("enterType", "specialUpload");
                    startActivity(intent);
                }
            });
            dialog.show();
        } else {
            // The outcome arrives later through the HomeContract.View callbacks below.
            mPresenter.requestIsUpload(token);
        }

        // Cleared in both branches, so a dismissed dialog is not shown again on the next resume.
        needCheckLoginIntent = false;
    }

    private void checkUpgrade() {
        RecorderApplication.getUpgradeModule().upgrade();
    }

    /**
     * Loads the tabs, starts watching screen on and off, and registers the upload receiver;
     * onDestroy unregisters that receiver.
     */
    private void initViews() {
        loadRootFragment(R.id.fl_container, HomeFragment.newInstance());


        startScreenListener();
        registerUploadReceiver();
    }

    private void registerUploadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISH");
        filter.addAction("ACTION_ERROR");
        // The permission argument means only broadcasters holding UploadService.RESULT_PERMISSION
        // reach uploadReceiver.
        registerReceiver(uploadReceiver, filter, UploadService.RESULT_PERMISSION, null);
    }

    /**
     * Tears down services, receivers and the SDK, then ends the whole process, so static state
     * such as needCheckLoginIntent starts fresh on the next launch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the analytics SDK save its data before the process is terminated below.
        MobclickAgent.onKillProcess(this);
        if (serviceIntent != null && serviceConnection != null) {
            serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        if (networkReceiver != null) {
            getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        // The pause total is static, so it must be cleared or the next recording would begin with
        // old time.
        sumRecordTime = 0;
        unregisterReceiver(uploadReceiver);
        // Sends ACTION_STOP so the recorder service finishes any capture still running before the
        // process ends.
        stopRecordService();

        if (notifyService != null) {
            notifyService.exitApp();
        }
        FnSdk.getInstance().exit(new CompletionListener() {

            @Override
            public void onCompleted() {
            }

        });
        // Terminates the process immediately, so nothing scheduled on the handlers afterward runs.
        System.exit(0);
    }

    /**
     * Pauses capture in the recorder service, stops the clock, and updates the notification,
     * floating bar and record fragment.
     */
    @Receive("EVENT_REC_PAUSE")
    @Sticky
    public void onPauseRecord() {
        Log.d(tag, "PauseRecordMsg");

        // The service is told by action string; it runs in the background independently of this
        // activity.
        Intent intent = new Intent(this, ScreenRecorderService.class);
        intent.setAction("com.lanvelor.recorder.service.ACTION_PAUSE");
        startService(intent);
        // Cleared before the callbacks are removed, so a run already underway does not repost
        // itself.
        isRecording.set(false);
        if (progressHandler != null) {
            progressHandler.removeCallbacks(updateTimeRunnable);
        }

        if (notifyService != null) {
            notifyService.updateViewWhenPause();
        }

        if (FloatingBarManager.isShowing()) {
            FloatingBarManager.onRecordPause();
        }

        if (getRecordFragment() != null) {
            getRecordFragment().allowPause();
        }

        // Adds the running segment to the total and restarts the segment; for example a start at
        // 10000 ms and a pause at 25000 ms with a total of 0 leave the total at 15000.
        sumRecordTime += SystemClock.elapsedRealtime() - recordStartTime;
        recordStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Restarts capture and the clock; the clock keeps counting from sumRecordTime, saved at the
     * pause.
     */
    @Receive("EVENT_REC_RESUME")
    @Sticky
    public void onResumeRecord() {
        Log.d(tag, "ResumeRecordMsg");

        Intent intent = new Intent(this, ScreenRecorderService.class);
        intent.setAction("com.lanvelor.recorder.service.ACTION_RESUME");
        startService(intent);
        // Must be true before the post below, otherwise the first clock run would not repost
        // itself.
        isRecording.set(true);
        // A new segment starts now, so the paused interval is not counted.
        recordStartTime = SystemClock.elapsedRealtime();
        if (progressHandler != null) {
            progressHandler.post(updateTimeRunnable);
        }
        if (notifyService != null) {
            notifyService.updateViewWhenResume();
        }
        if (FloatingBarManager.isShowing()) {
            FloatingBarManager.onRecordResume();
        }
        if (getRecordFragment() != null) {
            getRecordFragment().allowResume();
        }
    }

    /**
     * Raised when audio recording is refused or busy; it stops at once through stopRecording,
     * skipping stop()'s minimum-length check.
     */
    @Receive("EVENT_REC_PERMIT_DENY")
    @Sticky
    public void onDenyPermition() {
        Log.d(tag, "ResumeRecordMsg");
        // Calls stopRecording directly, so no 5.5 s check applies and lastRecordActionTime is not
        // updated.
        stopRecording();
        Toast.makeText(RecorderApplication.getContext(), "请手动打开录音权限或录音机被占用！", Toast.LENGTH_SHORT).show();
    }

    /**
     * A stop from the bus goes through stop(), so recordings shorter than 5.5 s are kept running
     * and a toast is shown.
     */
    @Receive("EVENT_REC_STOP")
    @Sticky
    public void onStopRecord() {
        Log.d(tag, "StopRecordMsg");
        stop();
    }

    @Receive("EVENT_SHARE")
    public void onShareSuccess(MaybeEvent msg) {
        if (msg != null) {

            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entry point for a start request: it checks the OS level and free space, then either leaves
     * the screen, asks for permissions, or opens HideActivity.
     */
    @Receive("EVENT_REC_START")
    public void onStartReocrd() {

        // MediaProjection needs API 21, so older devices only get a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (checkStorageSpace()) {
                // With the floating bar visible the app screen is moved out of the way instead of
                // asking for permissions here.
                if (FloatingBarManager.isShowing()) {

                    // A resumed activity can send its own task back; otherwise a new-task
                    // HideActivity is started, since this activity may not be in front.
                    if (isResumed) {
                        moveTaskToBack(true);
                    } else {
                        Intent intent = new Intent(this, HideActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    // Permissions must be requested from a foreground activity, so a non-resumed
                    // instance first brings a HomeActivity to the front.
                    if (PermissionManager.getInstance().isPermissionRequired(this)) {

                        if (!isResumed) {
                            Intent intent = new Intent(this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        requestRecordPermission();
                    } else {
                        // All permissions are already granted, so HideActivity is opened directly.
                        Intent intent = new Intent(this, HideActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        } else {
            Toast.makeText(this, "抱歉录屏功能仅支持android5.0系统以上设备", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Listens for screen power changes; turning the screen off can end an active recording.
     */
    private void startScreenListener() {
        new ScreenListener(this).begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                Log.i("ScreenListener", "onUserPresent");
            }

            @Override
            public void onScreenOn() {
                isScreenOn = true;
                Log.i("ScreenListener", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                // Cleared first so the watcher thread below can see whether the screen came back
                // on while it slept.
                isScreenOn = false;
                Log.i("ScreenListener", "onScreenOff");

                // stop recording if the screen is still off after 5 seconds
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on a new thread, so the sleep does not block the UI.
                            Thread.sleep(5000);
                            // Both conditions are read after the delay; if the screen came back on
                            // or recording already ended, nothing happens.
                            if (!isScreenOn && RecommendIds.recording) {
                                // stop() touches views and services, so it is posted to the main
                                // thread rather than called from this thread.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stop();
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
        });
    }

    /**
     * Direct start path: after the free-space check, it requests runtime permissions if any are
     * missing, otherwise it opens the screen-capture dialog.
     */
    public void start() {
        if (checkStorageSpace()) {
            // When permissions are missing only the request is made; capture is not started until
            // start is called again.
            if (PermissionManager.getInstance().isPermissionRequired(this)) {
                MobclickAgent.onEvent(this, "startRecord");
                requestRecordPermission();
            } else {
                requestScreenCapture();
            }
        }
    }

    /**
     * Measures usable space on the external storage directory, the disk the video directory is
     * expected to be on.
     */
    private boolean checkStorageSpace() {

        File path = Environment.getExternalStorageDirectory();
        long SD_FREE = path.getUsableSpace();
        long SD_TOTAL = path.getTotalSpace();

        String usaSpace = Formatter.formatFileSize(this, SD_FREE);
        String totalSpace = Formatter.formatFileSize(this, SD_TOTAL);

        // The threshold is 300 * 1024 * 1024 = 314572800 bytes; less usable space than that shows
        // the formatted amount and blocks recording.
        if (SD_FREE < 300 * 1024 * 1024) {
            Toast.makeText(this, "sdcard剩余空间不足300M,无法录制，剩余空间为：" + usaSpace, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Stops only after the recording has run long enough; calls from the clock, the screen-off
     * watcher and the stop event all pass through here.
     */
    public void stop() {
        // The check uses wall-clock time since ACTION_START; for example a stop 4000 ms after
        // start only shows a toast and recording goes on.
        if ((System.currentTimeMillis() - lastStartTime) > 5500) {
            stopRecording();

            // Recorded after a stop takes effect, so a new start within the next 1000 ms is
            // ignored by startScreenRecording.
            lastRecordActionTime = System.currentTimeMillis();
        } else {
            Toast.makeText(this, "录制时长至少为5秒", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the capture permission result that onActivityResult emitted, and starts recording
     * with it.
     */
    @Receive("EVENT_ACT_RESULT")
    public void launch(final ActivityResultEvent msg) {
        if (msg != null) {

            // The 100 ms delay sets the start apart from the activity-result callback that emitted
            // this event.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // startScreenRecording may ignore the request inside its 1000 ms window, but
                    // the flag and clock below are set either way.
                    startScreenRecording(msg.resultCode, msg.data);
                    isRecording.set(true);
                    recordStartTime = SystemClock.elapsedRealtime();
                    // The first tick comes one second after start, so the notification first shows
                    // 00:01-level time rather than zero.
                    progressHandler.postDelayed(updateTimeRunnable, 1000);
                }
            }, 100);
        }
    }

    /**
     * Back during recording goes to the launcher and keeps recording; otherwise two presses within
     * 2 s exit the process.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // RecommendIds.recording is the shared flag that startScreenRecording sets and
            // stopRecording clears.
            if (RecommendIds.recording) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            } else {
                // The first press, or any press more than 2000 ms after the last hint, only shows
                // the hint and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
                    Toast.makeText(getApplicationContext(), "再次点击退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    if (notifyService != null) {
                        notifyService.exitApp();
                    }

                    MobclickAgent.onKillProcess(this);
                    // Ends the process without finishing the activity, so onDestroy's cleanup is
                    // skipped.
                    System.exit(0);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops unconditionally: clears the shared flags and total time, tells the recorder service
     * and notification, stops the clock, and resets the record fragment.
     */
    private void stopRecording() {
        // Cleared first so the screen-off watcher and back-key handling see recording as stopped.
        RecommendIds.recording = false;
        // Reset so the next recording's clock starts from zero.
        sumRecordTime = 0;
        FloatingBarManager.onRecordStop();
        if (notifyService != null) {
            // ACTION_STOP is sent only when NotifyService is connected; without it the service
            // intent is not sent from here.
            stopRecordService();
            notifyService.stopRecord();
        }
        isRecording.set(false);
        if (progressHandler != null) {
            progressHandler.removeCallbacks(updateTimeRunnable);
        }
        // allowStop and setChoose reverse the allowStart and setUnChoose calls made at start.
        if (getRecordFragment() != null) {
            getRecordFragment().allowStop();
            getRecordFragment().setChoose();
        }
    }

    /**
     * Called by NetworkChangedReceiver when connectivity returns; it resumes a failed upload.
     */
    @Override
    public void networkIsReconnected() {
        // Retries only after an ACTION_ERROR broadcast, since ACTION_FINISH clears the flag.
        if (uploadFailed) {
            // The path comes from UploadActivity's static field; a null or empty path means there
            // is no upload to retry.
            if (UploadActivity.filePath != null && !UploadActivity.filePath.equals("")) {
                reuploadFile(UploadActivity.filePath);
            }
        }
    }

    @Override
    public void networkIsDisconnected() {
        Toast.makeText(this, "网络连接已断开，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void networkQualityChanged(int networkType) {

    }

    /**
     * Presenter confirmed the account may upload; request code 301 routes the screen's result to
     * the upload branches of onActivityResult.
     */
    @Override
    public void requestIsUploadSuccess() {
        Intent intent = new Intent(this, SpecialUploadActivity.class);
        // Results 300 and UploadActivity.RESULT_UPLOAD_SUCCESS under request code 301 are handled
        // in onActivityResult.
        startActivityForResult(intent, 301);
    }

    /**
     * Shown for any refusal from the presenter; the message passed in is not displayed.
     */
    @Override
    public void requestIsUploadFail(String msg) {
        Toast.makeText(this, "你已经参加过该活动，请在活动页查看视频", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Locks the requested orientation to whichever orientation the new configuration reports.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //判断当前是否横竖屏

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            // Requesting an orientation fixes it, so later rotations do not change it again until
            // this runs.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Opens the system screen-capture consent dialog; its result arrives in onActivityResult under
     * requestCodeCapture.
     */
    @TargetApi(21)
    private void requestScreenCapture() {
        // Debounces repeated taps: the dialog opens only when more than 1000 ms have passed since
        // the previous call.
        if (System.currentTimeMillis() - lastCaptureRequestTime > 1000) {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), requestCodeCapture);
        }

        // Updated even when the dialog was suppressed, so a run of rapid taps keeps extending the
        // quiet period.
        lastCaptureRequestTime = System.currentTimeMillis();
    }

    /**
     * The projection manager exists only on API 21 and above; it stays null on older devices.
     */
    private void initProjectionManager() {
        if (Build.VERSION.SDK_INT > 20) {
            projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == requestPermissionFirst || requestCode == requestPermissionSecond) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * Routes several unrelated results: capture consent, edited video, picked file, special upload
     * (request 301) and login return; the result code is then stored for the upload-finished
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Re-emitted as an event so launch performs the start after a short delay, separate from
        // this callback.
        if (requestCode == requestCodeCapture && resultCode == RESULT_OK) {
            Apollo.emit("EVENT_ACT_RESULT", new ActivityResultEvent(resultCode, data));

        }

        // An edited video is added to the list with an empty URL as a local, non-uploaded entry.
        if (requestCode == VideoListFragment.RESULET_FROM_EDIT && resultCode == EditActivity.RESULT_EDIT_SUCCESS) {
            if (getVideoListFragment() != null) {
                String resultPath = data.getExtras().getString("resultPath");
                getVideoListFragment().addExternalVideo(resultPath, "", false, false, 0, false);
            }
        }
        // Turns the picked content URI into a file path; a null path ends this callback before
        // lastResultCode is stored.
        if (requestCode == requestPickFile && resultCode == RESULT_OK) {
            String path = UriPathUtil.getPathFromUri(HomeActivity.this, data.getData());
            if (path == null) {
                return;
            }

            boolean add = false;
            File f = new File(path);
            try {
                // getParentFile may return null for a path without a parent; the resulting
                // NullPointerException is caught and add stays false.
                String fatherPath = f.getParentFile().getAbsolutePath() + File.separator;
                // The separator is added so the comparison matches the form of
                // RecommendIds.getVideoDir, which ends with a separator.
                if (fatherPath.equals(RecommendIds.getVideoDir())) {
                    add = true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                if (getVideoListFragment() != null)
                    getVideoListFragment().addExternalVideo(path, "", add, false, 0, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Result 300 means an upload has begun: the notification switches to upload mode and the
        // file and index are kept for when ACTION_FINISH arrives.
        if (requestCode == 301 && resultCode == 300) {
            if (notifyService != null) {
                notifyService.startUpload();
            }
            // Read here so that ACTION_FINISH and message 400 can refer to the same file later.
            selectedFilePath = data.getExtras().getString("mfilepath");
            selectedIndex = data.getExtras().getInt("index");
        }
        // The upload already finished inside the upload screen, so the list is updated at once
        // with the returned URL.
        if (requestCode == 301 && resultCode == UploadActivity.RESULT_UPLOAD_SUCCESS) {
            selectedFilePath = data.getExtras().getString("mfilepath");
            uploadUrl = data.getExtras().getString("url");
            selectedIndex = data.getExtras().getInt("index");

            if (getVideoListFragment() != null && !selectedFilePath.equals("")) {
                getVideoListFragment().addExternalVideo(selectedFilePath, uploadUrl, false, true, selectedIndex, false);
            }
        }

        // Checked for any request code, so whichever screen returns RESULT_LOGIN_BACK leads to
        // SpecialUploadActivity.
        if (resultCode == RESULT_LOGIN_BACK) {
            Toast.makeText(this, "SPECIAL_BACK_FROM_LOGIN", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, SpecialUploadActivity.class));
        }

        // Stored last, so ACTION_FINISH sees the result code of the most recent screen that
        // returned.
        lastResultCode = resultCode;
    }

    /**
     * The grant results come back in onRequestPermissionsResult.
     */
    private void requestRecordPermission() {
        PermissionManager.getInstance().requestPermissions(this);
    }

    /**
     * Bus entry point to the same login-or-upload check used for "from" links.
     */
    @Receive("EVENT_AV_UPLOAD")
    @Sticky
    public void gotoSpecial() {
        promptLoginForUpload();
    }

    /**
     * Brings up the upgrade screen when the upgrade module reports a new version; the new-task
     * flag lets it start even when this activity is in the background.
     */
    @Receive("EVENT_VER_UPGRADE_ARRIVED")
    public void onUpgradeArrived() {
        Intent intent = new Intent(this, UpgradeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Builds the ACTION_START intent for the recorder service from quality, orientation and output
     * settings, then marks recording as started everywhere.
     */
    @TargetApi(21)
    private void startScreenRecording(int resultCode, Intent data) {
        // A start within 1000 ms of the last effective stop is ignored entirely.
        if (System.currentTimeMillis() - lastRecordActionTime > 1000) {

            // Marks the start for stop()'s 5500 ms minimum.
            lastStartTime = System.currentTimeMillis();

            int fps;
            int bitRate;
            // Definition 1 gives 15 fps at 1048576 bit/s, 2 gives 20 fps at 2097152, and any other
            // value gives 25 fps at 3145728.
            if (RecommendIds.getDefinition() == 1) {
                fps = 15;
                bitRate = 1024 * 1024;
            } else if (RecommendIds.getDefinition() == 2) {
                fps = 20;
                bitRate = 2 * 1024 * 1024;
            } else {
                fps = 25;
                bitRate = 3 * 1024 * 1024;
            }

            // Despite the names, with these values portraitWidth is the larger side, so the
            // comparisons below always take the same branches.
            int portraitWidth = 1280;
            int portraitHeight = 720;
            boolean dir = false;
            Display display = getWindowManager().getDefaultDisplay();

            // Orientation starts from the display's current shape: narrower than tall counts as
            // portrait.
            if (display.getWidth() < display.getHeight()) {
                dir = true;// portrait
            }
            // When auto orientation is off, the saved choice replaces what the display shape
            // suggested.
            if (!RecommendIds.isAutoOrientation()) {
                dir = RecommendIds.isPortrait();
            }

            Intent intent = new Intent(this, ScreenRecorderService.class);
            intent.setAction("com.lanvelor.recorder.service.ACTION_START");
            intent.putExtra("bPortrait", dir);
            intent.putExtra("bAudio", RecommendIds.isAudioTrackRequired());
            intent.putExtra("bWaterMark", RecommendIds.isWaterMarkEnabled());
            intent.putExtra("fps", fps);
            intent.putExtra("bitRate", bitRate);
            // Portrait gets width 720 and height 1280 here; landscape gets width 1280 and height
            // 720.
            if (dir) {
                if (portraitWidth < portraitHeight) {
                    intent.putExtra("width", portraitWidth);
                    intent.putExtra("height", portraitHeight);
                } else {
                    intent.putExtra("width", portraitHeight);
                    intent.putExtra("height", portraitWidth);
                }
            } else {
                if (portraitWidth < portraitHeight) {
                    intent.putExtra("width", portraitHeight);
                    intent.putExtra("height", portraitWidth);
                } else {
                    intent.putExtra("width", portraitWidth);
                    intent.putExtra("height", portraitHeight);
                }
            }

            // Output is <video dir>SSL_<timestamp>.mp4 inside RecommendIds' video directory.
            outputFilePath = RecommendIds.getVideoDir() + buildFileName(DateUtils.format(System.currentTimeMillis())) + ".mp4";
            outputFile = new File(outputFilePath);
            // Stored in the shared RecommendIds so code outside this activity can find the newest
            // recording.
            RecommendIds.lastPath = outputFilePath;

            intent.putExtra("svFile", outputFilePath);

            // The capture result code and the consent intent's extras are what the service needs
            // to create its MediaProjection.
            intent.putExtra("com.lanvelor.recorder.service.EXTRA_RESULT_CODE", resultCode);
            // Copies every extra from the consent result into the start intent next to the
            // settings above.
            intent.putExtras(data);
            startService(intent);
            // Set after the service is started; the screen-off watcher and back-key handling read
            // this flag.
            RecommendIds.recording = true;

            if (notifyService != null) {
                notifyService.startRecord();
            }

            if (getRecordFragment() != null) {
                getRecordFragment().allowStart();
                getRecordFragment().setUnChoose();
            }

            FloatingBarManager.onRecordStart();
        }
    }

    /**
     * The recorder service is told to stop by action alone; no extras are needed.
     */
    private void stopRecordService() {
        Intent intent = new Intent(this, ScreenRecorderService.class);
        intent.setAction("com.lanvelor.recorder.service.ACTION_STOP");
        startService(intent);
    }

    /**
     * Removes colons and hyphens and turns spaces into underscores, so "a-b c:d" becomes
     * "SSL_ab_cd".
     */
    private String buildFileName(String date) {
        String fileName = "SSL_" + date.replace(":", "").replace("-", "").replace(" ", "_");
        return fileName;
    }

    /**
     * Registered on the application context and unregistered there in onDestroy; this activity is
     * the listener.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangedReceiver();
        networkReceiver.setListener(this);
        // Registering on the application context means the receiver can still call back after this
        // activity has been destroyed.
        getApplicationContext().registerReceiver(networkReceiver, filter);
    }

    /**
     * Restarts an upload with the uploader details saved by the previous uploadFile call and the
     * shared guid and tag id.
     */
    public void reuploadFile(String mSelectedFilePath) {
        Log.i(tag, "sdk reuploadFile  " + mSelectedFilePath);
        File file = new File(mSelectedFilePath);
        // Each field defaults to "" when it was never saved.
        String uname = PrefsHelper.getString2("uploader_gamenick", "");
        String uid = PrefsHelper.getString2("uploader_gameid", "");
        String uqq = PrefsHelper.getString2("uploader_gameqq", "");
        String fileName = file.getName();
        uploadFile(mSelectedFilePath, file, "START_REUPLOAD", RecommendIds.guid, RecommendIds.tagId, fileName, uname, uid, uqq);
    }

    /**
     * Describes the file as a chunked upload in a FileInfo and sends it to UploadService with the
     * given action; progress then comes back through uploadReceiver.
     */
    private void uploadFile(String mSelectedFilePath, File file, String action, String gguid, String tagId, String fileName, String uname, String uid, String uqq) {
        Intent intent = new Intent(this, UploadService.class);
        intent.setAction(action);
        FileInfo mFileInfo = new FileInfo();
        mFileInfo.setFilePath(mSelectedFilePath);
        mFileInfo.setId("id");
        mFileInfo.setTagId(tagId);
        mFileInfo.setFileName(fileName);
        mFileInfo.setFileId("file");
        mFileInfo.setUploaderGname(uname);
        mFileInfo.setUploaderGid(uid);
        mFileInfo.setUploaderQq(uqq);
        mFileInfo.setFileName(file.getName());
        mFileInfo.setGguid(gguid);
        mFileInfo.setFileLength(file.length());
        mFileInfo.setIsChunk(true);

        // Saves the uploader details so reuploadFile can send the same values after a network
        // drop.
        PrefsHelper.putString2("uploader_gamenick", uname);
        PrefsHelper.putString2("uploader_gameid", uid);
        PrefsHelper.putString2("uploader_gameqq", uqq);
        intent.putExtra("fileInfo", mFileInfo);
        startService(intent);
    }
}
