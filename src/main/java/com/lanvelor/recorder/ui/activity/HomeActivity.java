package com.lanvelor.recorder.ui.activity;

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
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.ag;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvelor.fnsdk.core.SdkManager;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.avSdk.AudioEncoder2;
import com.lanvelor.recorder.avSdk.MediaEncoder;
import com.lanvelor.recorder.floatingbar.FloatingBarManager;
import com.lanvelor.recorder.msg.ChangeScreenOrientationMsg;
import com.lanvelor.recorder.msg.DenyPermitionMsg;
import com.lanvelor.recorder.msg.FinishRecordMsg;
import com.lanvelor.recorder.msg.PauseRecordMsg;
import com.lanvelor.recorder.msg.ResultMsg;
import com.lanvelor.recorder.msg.ResumeRecordMsg;
import com.lanvelor.recorder.msg.ShareCancel;
import com.lanvelor.recorder.msg.ShareSuccessMsg;
import com.lanvelor.recorder.msg.SpecialMsg;
import com.lanvelor.recorder.msg.StartRecordMsg;
import com.lanvelor.recorder.msg.StopRecordMsg;
import com.lanvelor.recorder.mvp.base.BasePresenter;
import com.lanvelor.recorder.mvp.base.MvpActivity;
import com.lanvelor.recorder.mvp.bean.BaseBean;
import com.lanvelor.recorder.permission.PermissionManager;
import com.lanvelor.recorder.receiver.NetworkChangeListener;
import com.lanvelor.recorder.receiver.NetworkChangedReceiver;
import com.lanvelor.recorder.service.NotifyService;
import com.lanvelor.recorder.service.ScreenRecorderService;
import com.lanvelor.recorder.task.AudioRecord;
import com.lanvelor.recorder.task.ScreenListener;
import com.lanvelor.recorder.task.ScreenRecorder;
import com.lanvelor.recorder.ui.fragment.RecordFragment;
import com.lanvelor.recorder.ui.fragment.ShareFragment;
import com.lanvelor.recorder.ui.fragment.SquareFragment;
import com.lanvelor.recorder.ui.fragment.VideoListFragment;
import com.lanvelor.recorder.upgrade.message.UpgradeArrived;
import com.lanvelor.recorder.upgrade.ui.UpgradeActivity;
import com.lanvelor.recorder.uploadfile.ChunkInfo;
import com.lanvelor.recorder.uploadfile.FileInfo;
import com.lanvelor.recorder.uploadfile.UploadService;
import com.lanvelor.recorder.widget.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.Logger;
import tutu.FileUtil;
import tutu.SettingsPrefs;
import tutu.SharedPrefs;
import tutu.SdkExitListener;
import tutu.SdkInitListener;
import tutu.HomePresenter;
import tutu.HomeView;
import tutu.TimeUtil;
import tutu.MediaUtil;

public class HomeActivity extends MvpActivity implements NetworkChangeListener, HomeView {

    private static final String tag = "HomeActivity";

    public static final int RESULT_LOGIN_BACK = 99;

    private static final int requestCodeCapture = 101;
    private static final int requestPermissionFirst = 102;
    private static final int requestPermissionSecond = 103;
    private static final int requestPickFile = 122;
    private static long lastBackPressTime = 0;
    private static long lastStartTime = 0;
    private static long lastCaptureRequestTime = 0;
    public static long lastRecordActionTime = 0;

    public static boolean needCheckLoginIntent = true;
    public static long recordStartTime = 0;
    public static long pausedDuration = 0;

    private static final MediaEncoder.EncoderListener encoderListener = new MediaEncoder.EncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            Log.i(tag, "onPrepared:encoder=" + encoder);
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            Log.i(tag, "onStopped:encoder=" + encoder);
        }
    };
    @Bind(R.id.bottom_radiogroup)
    RadioGroup bottomRadioGroup;
    @Bind(R.id.home_viewpager)
    NoScrollViewPager homeViewpager;
    @Bind(R.id.tv_home_title)
    TextView tvHomeTitle;
    @Bind(R.id.iv_setting)
    ImageView ivSetting;
    @Bind(R.id.btn_record)
    RadioButton btnRecord;
    @Bind(R.id.btn_video)
    RadioButton btnVideo;
    @Bind(R.id.tv_input_file)
    TextView tvInputFile;
    @Bind(R.id.btn_square)
    RadioButton btnSquare;

    private Intent serviceIntent;

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private ScreenRecorder screenRecorder;
    private AudioRecord audioRecord;
    private AudioEncoder2 mediaEncoder;
    private String outputName;
    private File outputFile;
    private String outputFilePath;
    private volatile boolean isScreenOn = true;
    private Handler mainHandler = new Handler();

    private boolean serviceBound = false;

    private ViewStub guideStub;

    private String pendingName;

    private int uploadPercent = 0;
    private boolean uploadFailed = false;
    private String selectedFilePath = "";
    private String uploadUrl = "";
    private int selectedIndex = 0;
    private int lastResultCode = 0;

    private AtomicBoolean isRecording = new AtomicBoolean(false);

    private boolean isResumed = false;

    private long lastSquareClickTime = 0;

    private NetworkChangedReceiver networkReceiver;

    private NotifyService notifyService;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            NotifyService.LocalBinder binder = (NotifyService.LocalBinder) service;
            notifyService = binder.getService();
            if (notifyService != null) {
                notifyService.showNotification();
            }
        }
    };

    Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressHandler != null) {
                long fileSize = 0;
                if (outputFile.exists() && outputFile.isFile()) {
                    fileSize = outputFile.length() / 1024 / 1024;
                } else {
                    Log.w(tag, "file does not exist or is not a file");
                }

                if (isRecording.get()) {

                    int timeDuration = (int) ((SystemClock.elapsedRealtime() - recordStartTime + pausedDuration) / 1000);

                    if (fileSize > 1024 * 3.95) {
                        Toast.makeText(RecorderApplication.context, "因系统录制文件大小停止录制，系统已帮您保存视频！", Toast.LENGTH_SHORT).show();
                        stopRecordIfLongEnough();
                    }

                    String time = TimeUtil.formatDuration(timeDuration);
                    if (notifyService != null) {
                        notifyService.setSubtitle(time);
                    }
                    progressHandler.postDelayed(updateTimeRunnable, 1000);
                }
            }
        }
    };

    BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                int loaded = 0;
                try {
                    ChunkInfo chunkInfo = (ChunkInfo) intent.getSerializableExtra("chunkIntent");

                    int progress = chunkInfo.getProgress();
                    int chunk = chunkInfo.getChunk();
                    int totalChunk = chunkInfo.getChunks();
                    int chunkBytes = 1024 * 1024;
                    double chunkPercent = 100 * chunk / totalChunk;
                    double chunkSizePercent = 100 * progress / (chunkBytes * totalChunk);
                    loaded = (int) (chunkPercent + chunkSizePercent);
                    Log.i(tag, "[zhangsan]upload percent is: " + loaded);
                } catch (NullPointerException e) {
                    Log.i(tag, "java.lang.NullPointerException" + e);
                }
                if (uploadPercent != loaded) {
                    Message msg = progressHandler.obtainMessage();
                    msg.what = 300; // updatePercent
                    msg.arg1 = loaded;
                    progressHandler.sendMessage(msg);
                    uploadPercent = loaded;
                }

            } else if ("ACTION_FINISH".equals(intent.getAction())) {

                intent.getStringExtra("msg");
                final String url = intent.getStringExtra("url");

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
                SharedPrefs.putString(new File(selectedFilePath).getName(), url);
                progressHandler.sendMessageDelayed(statemsg, 1500);
            } else if ("ACTION_ERROR".equals(intent.getAction())) {
                intent.getStringExtra("msg");
                uploadFailed = true;
            }

        }
    };
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 300) {
                int percent = msg.arg1;
                if (activity.hasWindowFocus()) {
                    if (notifyService != null) {
                        notifyService.setContentText("视频上传中" + percent + "%");
                    }
                }
            } else if (msg.what == 400) {

                if (activity.hasWindowFocus()) {
                    notifyService.onRecordingPause();
                    String url = (String) msg.obj;
                    if (isResumed) {
                        ShareFragment.showInstance(getSupportFragmentManager(), url, SharedPrefs.getString("nickname", ""), "", false);
                    }

                    if (videoListFragment != null && !selectedFilePath.equals("")) {
                        videoListFragment.addItem(selectedFilePath, uploadUrl, false, true, selectedIndex, false);
                    }
                }

            }
        }
    };
    private RecordFragment recordFragment;
    private VideoListFragment videoListFragment;
    private SquareFragment squareFragment;

    @Override
    protected BasePresenter createPresenter() {
        return createHomePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        EventBus.a().a(this);
        registerNetworkReceiver();
        checkUpgrade();
        initViews();
        initProjectionManager();
        initSdk();
        if (savedInstanceState != null) {
            videoListFragment = (VideoListFragment) getSupportFragmentManager().getFragment(savedInstanceState, "videoFragment");
            recordFragment = (RecordFragment) getSupportFragmentManager().getFragment(savedInstanceState, "recordFragment");
            squareFragment = (SquareFragment) getSupportFragmentManager().getFragment(savedInstanceState, "squareFragment");
        }

        serviceIntent = new Intent(this, NotifyService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initSdk() {
        SdkManager.getInstance().init(this, new SdkInitListener() {

            @Override
            public void onSuccess() {
                Logger.log(tag, "初始化成功");
            }

            @Override
            public void onFailed(String errMsg) {
                Logger.log(tag, "初始化失败");
            }

        });
    }

    protected HomePresenter createHomePresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLoginIntent();
        if (recordFragment != null) {
            recordFragment.refreshUI();
        }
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (guideStub != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            guideStub.setVisibility(View.GONE);
            guideStub = null;
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoginIntent() {
        if (needCheckLoginIntent) {
            try {
                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getStringExtra("from");
                    if (action != null) {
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

    private void promptLoginForUpload() {
        String token = SharedPrefs.getString("token", "");
        if (token.equals("")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            dialog.b("请先登录后再上传");
            dialog.b("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.a("去登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("enterType", "specialUpload");
                    startActivity(intent);
                }
            });
            dialog.c();
        } else {
            ((HomePresenter) presenter).checkSpecialUpload(token);
        }

        needCheckLoginIntent = false;
    }

    private void checkUpgrade() {
        RecorderApplication.getInstance().upgrade();
    }

    @OnClick(R.id.iv_setting)
    public void enterSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    private void initViews() {
        if (SharedPrefs.getBoolean("FIRST_SETUP", true)) {
            SharedPrefs.putBoolean("FIRST_SETUP", false);
            guideStub = (ViewStub) findViewById(R.id.view_stub_guide_pic);
            guideStub.inflate();
        }

        btnRecord.setChecked(true);
        homeViewpager.setAdapter(new ag(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    if (recordFragment == null) {
                        recordFragment = RecordFragment.newInstance("");
                    }
                    return recordFragment;
                } else if (position == 1) {
                    if (videoListFragment == null) {
                        videoListFragment = VideoListFragment.newInstance("");
                    }
                    return videoListFragment;
                } else if (position == 2) {
                    if (squareFragment == null) {
                        squareFragment = SquareFragment.newInstance("");
                    }
                    return squareFragment;
                }
                return null;
            }
        });

        homeViewpager.a(new PageChangeListener());

        homeViewpager.setOffscreenPageLimit(3);

        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_record:
                        homeViewpager.setCurrentItem(0, true);
                        tvHomeTitle.setText("随手录");
                        tvInputFile.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.btn_video:
                        homeViewpager.setCurrentItem(1, true);
                        tvHomeTitle.setText(String.format("视频(%d)", VideoListFragment.videoNum));
                        tvInputFile.setVisibility(View.VISIBLE);
                        break;
                    case R.id.btn_square:
                        homeViewpager.setCurrentItem(2, true);
                        tvHomeTitle.setText("视频广场");
                        tvInputFile.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });

        btnSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                if (time - lastSquareClickTime < 1000) {
                    if (squareFragment != null) {
                        squareFragment.scrollToTop();
                    }
                }
                lastSquareClickTime = time;
            }
        });

        startScreenListener();
        registerUploadReceiver();
    }

    private void registerUploadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISH");
        filter.addAction("ACTION_ERROR");
        registerReceiver(uploadReceiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (videoListFragment != null) {
            getSupportFragmentManager().putFragment(outState, "videoFragment", videoListFragment);
        }

        if (recordFragment != null) {
            getSupportFragmentManager().putFragment(outState, "recordFragment", recordFragment);
        }

        if (squareFragment != null) {
            getSupportFragmentManager().putFragment(outState, "squareFragment", squareFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        pausedDuration = 0;
        unregisterReceiver(uploadReceiver);
        stopRecordService();
        EventBus.a().c(this);

        if (notifyService != null) {
            notifyService.exitApp();
        }
        SdkManager.getInstance().exit(new SdkExitListener() {

            @Override
            public void onExit() {
            }

        });
        System.exit(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseRecord(PauseRecordMsg msg) {
        Log.d(tag, "PauseRecordMsg");

        Intent intent = new Intent(this, ScreenRecorderService.class);
        intent.setAction("com.lanvelor.recorder.service.ACTION_PAUSE");
        startService(intent);
        isRecording.set(false);
        if (progressHandler != null) {
            progressHandler.removeCallbacks(updateTimeRunnable);
        }

        if (notifyService != null) {
            notifyService.onRecordingResume();
        }

        if (FloatingBarManager.isShowing()) {
            FloatingBarManager.onRecordPause();
        }

        if (recordFragment != null) {
            recordFragment.allowPause();
        }

        pausedDuration += SystemClock.elapsedRealtime() - recordStartTime;
        recordStartTime = SystemClock.elapsedRealtime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeRecord(ResumeRecordMsg msg) {
        Log.d(tag, "ResumeRecordMsg");

        Intent intent = new Intent(this, ScreenRecorderService.class);
        intent.setAction("com.lanvelor.recorder.service.ACTION_RESUME");
        startService(intent);
        isRecording.set(true);
        recordStartTime = SystemClock.elapsedRealtime();
        if (progressHandler != null) {
            progressHandler.post(updateTimeRunnable);
        }
        if (notifyService != null) {
            notifyService.onRecordingStop();
        }
        if (FloatingBarManager.isShowing()) {
            FloatingBarManager.onRecordResume();
        }
        if (recordFragment != null) {
            recordFragment.allowResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeScreenOrientation(ChangeScreenOrientationMsg msg) {
        Log.d(tag, "FinishRecordMsg");
        if (recordFragment != null) {
            recordFragment.changeRecordOrientation();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishRecord(FinishRecordMsg msg) {
        Log.d(tag, "FinishRecordMsg");
        if (videoListFragment != null) {
            try {
                Log.i(tag, "path:" + SettingsPrefs.getRecordPath());
                videoListFragment.addItem(msg.mPath, "", true, false, 0, true);
            } catch (Exception e) {
                e.printStackTrace();
                videoListFragment.addItem(SettingsPrefs.getRecordPath(), "", true, false, 0, true);
            }
        }
        MediaUtil.refresh(this, SettingsPrefs.lastPath);
        MobclickAgent.onEvent(this, "finishRecord");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDenyPermition(DenyPermitionMsg msg) {
        Log.d(tag, "ResumeRecordMsg");
        stopRecording();
        Toast.makeText(RecorderApplication.context, "请手动打开录音权限或录音机被占用！", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSopRecord(StopRecordMsg msg) {
        Log.d(tag, "StopRecordMsg");
        stopRecordIfLongEnough();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterBanner() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccess(ShareSuccessMsg msg) {
        if (msg != null) {

            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareCancel(ShareCancel msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartReocrd(StartRecordMsg msg) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (checkStorageSpace()) {
                if (FloatingBarManager.isShowing()) {

                    if (isResumed) {
                        moveTaskToBack(true);
                    } else {
                        Intent intent = new Intent(this, HideActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    if (SettingsPrefs.isPermissionRequired()) {

                        if (!isResumed) {
                            Intent intent = new Intent(this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        requestRecordPermission();
                    } else {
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
                isScreenOn = false;
                Log.i("ScreenListener", "onScreenOff");

                // stop recording if the screen is still off after 5 seconds
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                            if (!isScreenOn && SettingsPrefs.recording) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopRecordIfLongEnough();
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

    public void startRecord() {
        if (checkStorageSpace()) {
            if (SettingsPrefs.isPermissionRequired()) {
                MobclickAgent.onEvent(this, "startRecord");
                requestRecordPermission();
            } else {
                requestScreenCapture();
            }
        }
    }

    private boolean checkStorageSpace() {

        File path = Environment.getExternalStorageDirectory();
        long SD_FREE = path.getUsableSpace();
        long SD_TOTAL = path.getTotalSpace();

        String usaSpace = Formatter.formatFileSize(this, SD_FREE);
        String totalSpace = Formatter.formatFileSize(this, SD_TOTAL);

        if (SD_FREE < 300 * 1024 * 1024) {
            Toast.makeText(this, "sdcard剩余空间不足300M,无法录制，剩余空间为：" + usaSpace, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void stopRecordIfLongEnough() {
        if ((System.currentTimeMillis() - lastStartTime) > 5500) {
            stopRecording();

            lastRecordActionTime = System.currentTimeMillis();
        } else {
            Toast.makeText(this, "录制时长至少为5秒", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void launch(final ResultMsg msg) {
        if (msg != null) {

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScreenRecording(msg.resultCode, msg.data);
                    isRecording.set(true);
                    recordStartTime = SystemClock.elapsedRealtime();
                    progressHandler.postDelayed(updateTimeRunnable, 1000);
                }
            }, 100);
        }
    }

    @OnClick(R.id.tv_input_file)
    public void inputFileClick() {
        MobclickAgent.onEvent(this, "importVideo");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(intent, requestPickFile);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (SettingsPrefs.recording) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            } else {
                if (guideStub != null) {
                    guideStub.setVisibility(View.GONE);
                    guideStub = null;
                } else {
                    if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
                        Toast.makeText(getApplicationContext(), "再次点击退出程序", Toast.LENGTH_SHORT).show();
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        if (notifyService != null) {
                            notifyService.exitApp();
                        }

                        MobclickAgent.onKillProcess(this);
                        System.exit(0);
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updateVideoCount(int num) {
        videoListFragment.setVideoNum(num);
        if (homeViewpager.getCurrentItem() == 1) {
            tvHomeTitle.setText(String.format("视频(%d)", VideoListFragment.videoNum));
        }
    }

    private void stopRecording() {
        SettingsPrefs.recording = false;
        pausedDuration = 0;
        FloatingBarManager.onRecordStop();
        if (notifyService != null) {
            stopRecordService();
            notifyService.refreshNotification();
        }
        isRecording.set(false);
        if (progressHandler != null) {
            progressHandler.removeCallbacks(updateTimeRunnable);
        }
        if (recordFragment != null) {
            recordFragment.allowStop();
            recordFragment.setChoose();
        }
    }

    @Override
    public void onUploadRetry() {
        if (uploadFailed) {
            if (UploadActivity.filePath != null && !UploadActivity.filePath.equals("")) {
                reuploadFile(UploadActivity.filePath);
            }
        }
    }

    @Override
    public void onNetworkLost() {
        Toast.makeText(this, "网络连接已断开，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkChanged(int networkType) {

    }

    @Override
    public void onSpecialUploadNeeded(BaseBean bean) {
        Intent intent = new Intent(this, SpecialUploadActivity.class);
        startActivityForResult(intent, 301);
    }

    @Override
    public void onActivityJoined(String msg) {
        Toast.makeText(this, "你已经参加过该活动，请在活动页查看视频", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onDataCleared() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //判断当前是否横竖屏

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    }

    @TargetApi(21)
    private void requestScreenCapture() {
        if (System.currentTimeMillis() - lastCaptureRequestTime > 1000) {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), requestCodeCapture);
        }

        lastCaptureRequestTime = System.currentTimeMillis();
    }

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestCodeCapture && resultCode == RESULT_OK) {
            EventBus.a().d(new ResultMsg(resultCode, data));

        }

        if (requestCode == VideoListFragment.RESULET_FROM_EDIT && resultCode == 103) {
            if (videoListFragment != null) {
                String resultPath = data.getExtras().getString("resultPath");
                videoListFragment.addItem(resultPath, "", false, false, 0, false);
            }
        }
        if (requestCode == requestPickFile && resultCode == RESULT_OK) {
            String path = FileUtil.getPath(HomeActivity.this, data.getData());
            if (path == null) {
                return;
            }

            boolean add = false;
            File f = new File(path);
            try {
                String fatherPath = f.getParentFile().getAbsolutePath() + File.separator;
                if (fatherPath.equals(SettingsPrefs.getVideoDir())) {
                    add = true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                if (videoListFragment != null)
                    videoListFragment.addItem(path, "", add, false, 0, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 301 && resultCode == 300) {
            if (notifyService != null) {
                notifyService.startRecordingUi();
            }
            selectedFilePath = data.getExtras().getString("mfilepath");
            selectedIndex = data.getExtras().getInt("index");
        }
        if (requestCode == 301 && resultCode == 302) {
            selectedFilePath = data.getExtras().getString("mfilepath");
            uploadUrl = data.getExtras().getString("url");
            selectedIndex = data.getExtras().getInt("index");

            if (videoListFragment != null && !selectedFilePath.equals("")) {
                videoListFragment.addItem(selectedFilePath, uploadUrl, false, true, selectedIndex, false);
            }
        }

        if (resultCode == RESULT_LOGIN_BACK) {
            Toast.makeText(this, "SPECIAL_BACK_FROM_LOGIN", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, SpecialUploadActivity.class));
        }

        lastResultCode = resultCode;
    }

    private void requestRecordPermission() {
        PermissionManager.getInstance().requestPermissions(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoSpecial(SpecialMsg msg) {
        promptLoginForUpload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeArrived(UpgradeArrived msg) {
        Intent intent = new Intent(this, UpgradeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @TargetApi(21)
    private void startScreenRecording(int resultCode, Intent data) {
        if (System.currentTimeMillis() - lastRecordActionTime > 1000) {

            lastStartTime = System.currentTimeMillis();

            int fps;
            int bitRate;
            if (SettingsPrefs.getQuality() == 1) {
                fps = 15;
                bitRate = 1024 * 1024;
            } else if (SettingsPrefs.getQuality() == 2) {
                fps = 20;
                bitRate = 2 * 1024 * 1024;
            } else {
                fps = 25;
                bitRate = 3 * 1024 * 1024;
            }

            int portraitWidth = 1280;
            int portraitHeight = 720;
            boolean dir = false;
            Display display = getWindowManager().getDefaultDisplay();

            if (display.getWidth() < display.getHeight()) {
                dir = true;// portrait
            }
            if (!SettingsPrefs.isAutoOrientation()) {
                dir = SettingsPrefs.isPortrait();
            }

            Intent intent = new Intent(this, ScreenRecorderService.class);
            intent.setAction("com.lanvelor.recorder.service.ACTION_START");
            intent.putExtra("bPortrait", dir);
            intent.putExtra("bAudio", SettingsPrefs.isAudioEnabled());
            intent.putExtra("bWaterMark", SettingsPrefs.isWaterMarkEnabled());
            intent.putExtra("fps", fps);
            intent.putExtra("bitRate", bitRate);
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

            outputFilePath = SettingsPrefs.getVideoDir() + buildFileName(TimeUtil.formatDate(System.currentTimeMillis())) + ".mp4";
            outputFile = new File(outputFilePath);

            intent.putExtra("svFile", outputFilePath);

            intent.putExtra("com.lanvelor.recorder.service.EXTRA_RESULT_CODE", resultCode);
            intent.putExtras(data);
            startService(intent);
            SettingsPrefs.recording = true;

            if (notifyService != null) {
                notifyService.hideNotification();
            }

            if (recordFragment != null) {
                recordFragment.allowStart();
                recordFragment.setUnChoose();
            }

            FloatingBarManager.onRecordStart();
        }
    }

    private void stopRecordService() {
        Intent intent = new Intent(this, ScreenRecorderService.class);
        intent.setAction("com.lanvelor.recorder.service.ACTION_STOP");
        startService(intent);
    }

    private String buildFileName(String date) {
        String fileName = "SSL_" + date.replace(":", "").replace("-", "").replace(" ", "_");
        return fileName;
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangedReceiver();
        networkReceiver.setListener(this);
        getApplicationContext().registerReceiver(networkReceiver, filter);
    }

    public void reuploadFile(String mSelectedFilePath) {
        Log.i(tag, "sdk reuploadFile  " + mSelectedFilePath);
        File file = new File(mSelectedFilePath);
        String uname = SharedPrefs.getString("uploader_gamenick", "");
        String uid = SharedPrefs.getString("uploader_gameid", "");
        String uqq = SharedPrefs.getString("uploader_gameqq", "");
        String fileName = file.getName();
        uploadFile(mSelectedFilePath, file, "START_REUPLOAD", SettingsPrefs.gguid, SettingsPrefs.tagId, fileName, uname, uid, uqq);
    }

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

        SharedPrefs.putString("uploader_gamenick", uname);
        SharedPrefs.putString("uploader_gameid", uid);
        SharedPrefs.putString("uploader_gameqq", uqq);
        intent.putExtra("fileInfo", mFileInfo);
        startService(intent);
    }
}
