/*
 * IntentService that starts, stops, pauses and resumes screen recording and broadcasts the
 * recording state. Intents are handled one at a time on the service's worker thread. The static
 * recorder, guarded by lock, is the shared state, and a null recorder means nothing is being
 * recorded. ACTION_START builds an AudioEncoder2 for the svFile path, attaches a ScreenEncoder
 * and, when audio is asked for and the microphone can be opened, an AudioEncoder, then prepares
 * and starts it. Start, stop and query reply with an ACTION_QUERY_STATUS_RESULT broadcast; pause
 * and resume send none.
 */
package com.lanvelor.recorder.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanvelor.recorder.avSdk.AudioEncoder;
import com.lanvelor.recorder.avSdk.MediaEncoder;
import com.lanvelor.recorder.avSdk.AudioEncoder2;
import com.lanvelor.recorder.avSdk.ScreenEncoder;
import com.lanvelor.recorder.msg.DenyPermitionMsg;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 录屏服务：开始、暂停、继续、停止录屏以及查询录屏状态
 */

public class ScreenRecorderService extends IntentService {
    /**
     * 当前的录制器，为空表示没有在录屏
     */
    private static AudioEncoder2 recorder;

    private static final String TAG = "ScreenRecorderService";
    private static final boolean DEBUG = false;
    /**
     * Static, like recorder, so every instance of the service synchronizes on the same object.
     */
    private static Object lock = new Object();  // object for synchronization

    /**
     * Settings for the microphone probe in isMicAvailable; bufferSize is recomputed on every
     * probe.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSize = 0;


    public static final String ACTION_START = "com.lanvelor.recorder.service.ACTION_START";
    /**
     * 服务结束录屏的动作
     */
    public static final String ACTION_STOP = "com.lanvelor.recorder.service.ACTION_STOP";
    /**
     * 服务暂停录屏的动作
     */
    public static final String ACTION_PAUSE = "com.lanvelor.recorder.service.ACTION_PAUSE";
    /**
     * 继续录屏的动作
     */
    public static final String ACTION_RESUME = "com.lanvelor.recorder.service.ACTION_RESUME";
    /**
     * 查询录屏状态的动作
     */
    public static final String ACTION_QUERY_STATUS = "com.lanvelor.recorder.service.ACTION_QUERY_STATUS";
    /**
     * Action of the reply broadcast, which carries the EXTRA_QUERY_RESULT_RECORDING and
     * EXTRA_QUERY_RESULT_PAUSING booleans.
     */
    public static final String ACTION_QUERY_STATUS_RESULT = "com.lanvelor.recorder.service.ACTION_QUERY_STATUS_RESULT";
    /**
     * 录屏授权的结果码
     */
    public static final String EXTRA_RESULT_CODE = "com.lanvelor.recorder.service.EXTRA_RESULT_CODE";
    /**
     * 查询结果：是否正在录屏
     */
    public static final String EXTRA_QUERY_RESULT_RECORDING = "com.lanvelor.recorder.service.EXTRA_QUERY_RESULT_RECORDING";
    /**
     * 查询结果：是否已暂停录屏
     */
    public static final String EXTRA_QUERY_RESULT_PAUSING = "com.lanvelor.recorder.service.EXTRA_QUERY_RESULT_PAUSING";

    private static final String PACKAGE_PREFIX = "com.lanvelor.recorder.service.";

    /**
     * 空的监听器
     */
    private static final MediaEncoder.EncoderListener stubListener = new MediaEncoder.EncoderListener() {
        // Passed to every encoder; it ignores both prepare and stop events.
        @Override
        public void onPrepared(MediaEncoder drone) {
        }

        @Override
        public void onStopped(MediaEncoder drone) {

        }
    };

    /**
     * 屏幕投影管理器
     */
    private MediaProjectionManager projectionManager;

    /**
     * 初始化构造函数，这里调用的是IntentService
     */
    public ScreenRecorderService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //点屏的录屏只支持5.0以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stays null below Lollipop, where MediaProjectionManager is not available.
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Actions other than the five handled below are ignored.
        final String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            startRecording(intent);
            sendStatus();
        } else if (ACTION_STOP.equals(action)) {
            stopRecording();
            sendStatus();
        } else if (ACTION_QUERY_STATUS.equals(action)) {
            sendStatus();
        } else if (ACTION_PAUSE.equals(action)) {
            pauseRecording();
        } else if (ACTION_RESUME.equals(action)) {
            resumeRecording();
        }
    }

    private void sendStatus() {
        final boolean isRecording, isPausing;
        synchronized (lock) {
            isRecording = recorder != null;
            // Both values are read under the lock so they form a consistent pair; isPausing is
            // false whenever there is no recorder.
            isPausing = isRecording && recorder.isPaused();
        }
        final Intent result = new Intent();
        result.setAction(ACTION_QUERY_STATUS_RESULT);
        result.putExtra(EXTRA_QUERY_RESULT_RECORDING, isRecording);
        result.putExtra(EXTRA_QUERY_RESULT_PAUSING, isPausing);
        sendBroadcast(result);
    }

    private void startRecording(Intent intent) {
        synchronized (lock) {
            if (recorder == null) {
                // The result code defaults to 0 when the extra is missing. The same intent also
                // serves as the permission result data for getMediaProjection.
                final int resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, 0);
                //获取点屏录屏权限
                final MediaProjection projection = projectionManager.getMediaProjection(resultCode, intent);
                if (projection != null) {
                    final DisplayMetrics metrics = getResources().getDisplayMetrics();
                    final int density = metrics.densityDpi;

                    try {
                        Boolean bAudio = intent.getBooleanExtra("bAudio", true);
                        Boolean bPortrait = intent.getBooleanExtra("bPortrait", true);
                        Boolean bWaterMark = intent.getBooleanExtra("bWaterMark", false);
                        // Defaults when extras are missing: width and height 0, 15 fps, and a bit
                        // rate of 1024 * 1024 * 2 = 2097152.
                        int Width = intent.getIntExtra("width", 0);
                        int Height = intent.getIntExtra("height", 0);
                        int Fps = intent.getIntExtra("fps", 15);
                        int bitRate = intent.getIntExtra("bitRate", 1024 * 1024 * 2);
                        String path = intent.getStringExtra("svFile");
                        //实例化一个手机录屏时所需要的音视频合成装置
                        recorder = new AudioEncoder2(path);
                        // The microphone is probed even when only video is requested.
                        boolean availableSource = isMicAvailable(this);
                        if (bAudio) {//有音频参数的才启动音频录制器
                            if (availableSource) {
                                // for screen capturing将开启一个线程进行视视频的录制
                                new ScreenEncoder(recorder, stubListener,
                                        projection, Width, Height, density, bPortrait, bWaterMark, Fps, bitRate);
                                // for audio capturing将开启一个线程进行音频的录制
                                if (bAudio)
                                    new AudioEncoder(recorder, stubListener);
                                // start encoding and muxing
                                recorder.prepare();
                                recorder.startRecording();
                            } else {
                                //发送禁止获取麦克风消息
                                recorder = null;
                                // With no usable microphone the recorder is cleared, so status
                                // reports not recording, and a DenyPermitionMsg is posted on
                                // EventBus.
                                EventBus.getDefault().post(new DenyPermitionMsg());
                            }
                        } else {
                            //只录制视频
                            new ScreenEncoder(recorder, stubListener,
                                    projection, Width, Height, density, bPortrait, bWaterMark, Fps, bitRate);
                            // start encoding and muxing
                            recorder.prepare();
                            recorder.startRecording();
                        }
                    } catch (final IOException e) {
                        Log.e(TAG, "startScreenRecord:", e);
                        // A failed prepare or start leaves no recorder, so later status reports
                        // not recording.
                        recorder = null;
                    }
                }
            }
        }
    }

    /**
     * Checks the microphone by opening an AudioRecord with the minimum buffer size and trying to
     * start it. It is available only if the record state becomes RECORDING, in which case it is
     * stopped and released. A start that throws IllegalStateException is printed and counts as
     * unavailable.
     */
    public static boolean isMicAvailable(Context mContext) {
        //使用音频实例的方法判断是否是被禁止
        //AudioRecord直接开始录制可以判断是否禁止了麦克风权限。有点hack。
        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        AudioRecord mAudioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat,
                bufferSize);

        try {
            // Exception happens when another app is using the microphone
            mAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        boolean isAvailable = true;
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            isAvailable = false;
        } else {
            mAudioRecord.stop();
            mAudioRecord.release();
            isAvailable = true;
        }
        return isAvailable;
    }

    private void stopRecording() {
        synchronized (lock) {
            if (recorder != null) {
                // The recorder is cleared after stopping, so the status sent next reports not
                // recording.
                recorder.stopRecording();
                recorder = null;
            }
        }
    }

    private void pauseRecording() {
        synchronized (lock) {
            // Pause and resume do nothing when no recording is running.
            if (recorder != null)
                recorder.pauseRecording();
        }
    }

    private void resumeRecording() {
        synchronized (lock) {
            if (recorder != null)
                recorder.resumeRecording();
        }
    }

}
