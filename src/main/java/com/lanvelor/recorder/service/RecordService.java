/*
 * Foreground service that records the screen with MediaRecorder, fed by a virtual display from a
 * MediaProjection, into a file named with a .mp4 suffix. A client binds through LocalBinder, hands
 * over the projection with setMediaProjection, then calls startRecord and later stopRecord or
 * exitApp; the recording flag rejects a second start and a second stop. startRecord also shows the
 * notification and the floating bar, and once recording begins a background thread checks free
 * storage every second. Save directory, audio and quality come from SettingsPrefs.
 */
package com.lanvelor.recorder.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.lanvelor.recorder.floatingbar.FloatingBarManager;
import com.lanvelor.recorder.msg.StopRecordMsg;
import com.lanvelor.recorder.task.AVMuxer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import tutu.TimeUtil;
import tutu.SettingsPrefs;

public class RecordService extends Service {
    public class LocalBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    private static final String TAG = "RecordService";

    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private boolean recording;
    /**
     * Default capture size. setVideoParams can override it, but prepareRecorder replaces width and
     * height from the quality setting before they reach the recorder and the virtual display.
     */
    private int width = 1280;
    private int height = 720;
    /**
     * Passed to createVirtualDisplay; it changes only through setVideoParams.
     */
    private int densityDpi = 1;

    /**
     * Video bit rates in bit/s for quality 1, 2 and 3, that is 1, 2 and 3 times 1048576.
     * AUDIO_BITRATE is 32768 bit/s for every quality.
     */
    private static final int LOW_BITRATE = 1048576;
    private static final int HIGH_BITRATE = 2097152;
    private static final int SUPER_BITRATE = 3145728;
    private static final int AUDIO_BITRATE = 32768;

    private AVMuxer muxer;
    private RecorderNotifier notifier;
    /**
     * Created on the thread that constructs the service. It is used to run the floating bar
     * removal and the low-storage toast on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(200, new Notification());
        Log.d(TAG, "RecordService onCreate");
        HandlerThread serviceThread = new HandlerThread("service_thread", Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        recording = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "RecordService onBind");
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "RecordService onStartCommand");
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        Log.d(TAG, "RecordService onDestroy");
        //清除通知
        if (notifier != null) {
            notifier.removeNotifications();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatingBarManager.remove(getApplicationContext());
            }
        });
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;

    }

    public boolean isRecording() {
        return recording;
    }

    public void setVideoParams(int width, int height, int densityDpi) {
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
    }

    public boolean startRecord() {
        Log.d(TAG, "startRecord ");
        // A second start while recording returns here, before any new recorder or notifier is
        // created.
        if (recording) {
            return false;
        }
        mediaRecorder = new MediaRecorder();
        muxer = new AVMuxer();
        // Notification and floating bar are shown even when the check below rejects the start.
        notifier = new RecorderNotifier(this);
        notifier.showNotification();
        showFloatingBar();
        // Without a projection from setMediaProjection, no recorder is prepared.
        if (mediaProjection == null || recording) {
            return false;
        }

        // Errors from prepare, the virtual display or start are logged, the partial setup is
        // released and the start is rejected.
        try {
            // prepareRecorder must run before prepareVirtualDisplay, because the display draws
            // into mediaRecorder.getSurface(), which MediaRecorder provides only after prepare.
            prepareRecorder();
            prepareVirtualDisplay();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            return false;
        }

        // Set only after start succeeds, so stopRecord ignores a start that failed.
        recording = true;
        // 存储空间不足,自动保存视频
        startStorageMonitor();
        return true;
    }


    public void stopRecord() {
        Log.d(TAG, "stopRecord ");

        if (!recording) {
            return;
        }
        // Cleared first, so a repeated stopRecord returns at the check above.
        recording = false;
        if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop throws when no valid data was recorded, for example when
                // stopping right after start. The failed recorder is swapped for a fresh one so
                // that the release below still has an object to call.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                mediaRecorder = null;
                mediaRecorder = new MediaRecorder();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        // virtualDisplay is absent when it was never created, for example below Lollipop.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A stopped projection cannot create another display, so a new one must be set before
            // the next startRecord.
            mediaProjection.stop();
        }
        // The notifier was created in startRecord, which always runs before recording can become
        // true.
        notifier.refreshNotification();
    }

    public void showFloatingBar() {
        FloatingBarManager.show(getApplicationContext());
    }

    private void prepareVirtualDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    mediaRecorder.getSurface(), null, null);
        }
    }

    /**
     * 通过参数配置录屏
     */
    private void prepareRecorder() {
        // The path is the save directory, plus buildFileName of the formatted current time, plus
        // .mp4. It is stored as the last record path before the recorder is even configured.
        String fileSavePath = SettingsPrefs.getSaveDir() + buildFileName(TimeUtil.formatTime(System.currentTimeMillis())) + ".mp4";
        SettingsPrefs.setLastRecordPath(fileSavePath);

        // MediaRecorder needs its sources set before the output format, and its encoders and size
        // after it, all before prepare.
        if (SettingsPrefs.isAudioEnabled()) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(fileSavePath);


        // Quality 1 and 2 both give 640x480; any other value, including 3, gives 1080x720.
        if (SettingsPrefs.getQuality() == 1) {
            height = 480;
            width = 640;
        } else if (SettingsPrefs.getQuality() == 2) {
            height = 480;
            width = 640;
        } else {
            height = 720;
            width = 1080;
        }
        mediaRecorder.setVideoSize(width, height);
        if (SettingsPrefs.isAudioEnabled()) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Bit rates and frame rate must also be set before prepare. A quality outside 1 to 3 sets
        // none of them.
        applyQuality(SettingsPrefs.getQuality());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Wrapped as an unchecked exception so that the catch in startRecord releases the
            // recorder and rejects the start.
            throw new IllegalStateException(e);
        }
    }

    private String buildFileName(String time) {
        // Removes colons and dashes and turns spaces into underscores: for example "a-b c:d"
        // becomes "SSL_ab_cd".
        return "SSL_" + time.replace(":", "").replace("-", "").replace(" ", "_");
    }

    private void applyQuality(int quality) {
        if (mediaRecorder != null) {
            switch (quality) {
                case 1:
                    mediaRecorder.setAudioEncodingBitRate(AUDIO_BITRATE);
                    mediaRecorder.setVideoEncodingBitRate(LOW_BITRATE);
                    mediaRecorder.setVideoFrameRate(15);
                    // Also logs the chosen quality as an analytics event through MobclickAgent.
                    MobclickAgent.onEvent(getApplicationContext(), "chooseLow");
                    break;
                case 2:
                    mediaRecorder.setAudioEncodingBitRate(AUDIO_BITRATE);
                    mediaRecorder.setVideoEncodingBitRate(HIGH_BITRATE);
                    mediaRecorder.setVideoFrameRate(20);
                    MobclickAgent.onEvent(getApplicationContext(), "chooseHigh");
                    break;
                case 3:
                    mediaRecorder.setAudioEncodingBitRate(AUDIO_BITRATE);
                    mediaRecorder.setVideoEncodingBitRate(SUPER_BITRATE);
                    mediaRecorder.setVideoFrameRate(25);
                    MobclickAgent.onEvent(getApplicationContext(), "chooseSuper");
                    break;
            }
        }
    }

    /**
     * Stops any recording, then clears the notification. The floating bar is removed only in
     * onDestroy.
     */
    public void exitApp() {
        stopRecord();
        //清除通知
        if (notifier != null) {
            notifier.removeNotifications();
        }
    }

    private boolean hasEnoughStorage() {
        File f = Environment.getExternalStorageDirectory();
        long totalSpace = f.getUsableSpace();
        // The threshold is 5 * 1048576 = 5242880 usable bytes on external storage. Below it, a
        // toast and a StopRecordMsg to the default EventBus are posted to the handler's thread,
        // because this runs on the monitor thread.
        if (totalSpace < 5 * 1048576) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RecordService.this, "存储空间不足5M,已自动保存视频", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().f(new StopRecordMsg());
                }
            });
            return false;
        } else {
            return true;
        }
    }

    private void startStorageMonitor() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop exits only when hasEnoughStorage returns false. An interrupt is printed
                // and polling goes on.
                while (hasEnoughStorage()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the floating bar adjust to changes such as rotation.
        FloatingBarManager.refresh();
    }


}
