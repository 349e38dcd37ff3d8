/*
 * Runs screen and audio recording on the single worker thread of an IntentService, one intent at a
 * time. onHandleIntent dispatches start, stop, pause, resume and status query actions; start and
 * stop end with a status broadcast, and the query action only broadcasts. The recorder is static
 * and is read and written under lock, so its presence is the recording state that broadcastStatus
 * reports. startRecord builds a MediaMuxerWrapper from the intent's extras, adds a screen encoder
 * and, when audio is asked for and the microphone probe succeeds, an audio encoder, then prepares
 * and starts it; stopRecord stops it and emits a completion event.
 */
package com.lanvelor.recorder.component.service;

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

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.av.avSdk.MediaAudioEncoder;
import com.lanvelor.recorder.av.avSdk.MediaEncoder;
import com.lanvelor.recorder.av.avSdk.MediaMuxerWrapper;
import com.lanvelor.recorder.av.avSdk.MediaScreenEncoder;
import com.lanvelor.recorder.model.event.RecordCompletedEvent;

import java.io.IOException;

/**
 * 这里用IntentService好处是自带一个handler的msg队列处理消息，不用自己启动handler了，同一时间可以保证只有一个start/stop record
 */
public class ScreenRecorderService extends IntentService {

    public static final String ACTION_START = "com.lanvelor.recorder.service.ACTION_START";
    public static final String ACTION_STOP = "com.lanvelor.recorder.service.ACTION_STOP";
    public static final String ACTION_PAUSE ="com.lanvelor.recorder.service.ACTION_PAUSE";
    public static final String ACTION_RESUME ="com.lanvelor.recorder.service.ACTION_RESUME";
    public static final String ACTION_QUERY_STATUS = "com.lanvelor.recorder.service.ACTION_QUERY_STATUS";
    public static final String ACTION_QUERY_STATUS_RESULT = "com.lanvelor.recorder.service.ACTION_QUERY_STATUS_RESULT";
    public static final String EXTRA_RESULT_CODE = "com.lanvelor.recorder.service.EXTRA_RESULT_CODE";
    public static final String EXTRA_QUERY_RESULT_RECORDING = "com.lanvelor.recorder.service.EXTRA_QUERY_RESULT_RECORDING";
    public static final String EXTRA_QUERY_RESULT_PAUSING ="com.lanvelor.recorder.service.EXTRA_QUERY_RESULT_PAUSING";
    private static final boolean DEBUG = false;
    private static final String TAG = "ScreenRecorderService";
    private static final String ACTION_PREFIX = "com.lanvelor.recorder.service.";
    /**
     * Static, so it outlives this service instance between intents; null means not recording, and
     * startRecord does nothing while it is set.
     */
    private static MediaMuxerWrapper recorder;
    private static final Object lock = new Object();
    public static int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    public static int SAMPLE_RATE = 44100;
    public static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    public static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Written by canRecordAudio with the minimum AudioRecord buffer size for the settings above.
     */
    public static int bufferSize = 0;


    /**
     * IntentService needs the worker thread name passed to super.
     */
    public ScreenRecorderService() {
        super("ScreenRecorderService");
    }

    private MediaProjectionManager projectionManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // projectionManager stays null below Lollipop, where MediaProjection does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Actions other than these five are ignored.
            if (ACTION_START.equals(action)) {
                // 启动音、视频录制
                startRecord(intent);
                broadcastStatus();
            } else if (ACTION_STOP.equals(action)) {
                // 停止录制
                stopRecord();
                // Pause and resume send no broadcast; a listener learns the paused flag through a
                // later query, start or stop.
                broadcastStatus();
            }  else if (ACTION_QUERY_STATUS.equals(action)) {
                // 检查录制状态
                broadcastStatus();
            } else if (ACTION_PAUSE.equals(action)) {
                // 暂停
                pauseRecord();
            }  else if (ACTION_RESUME.equals(action)) {
                // 继续
                resumeRecord();
            }
        }
    }

    // 发送录制状态的广播
    private void broadcastStatus() {
        boolean isRecording, isPausing;
        synchronized (lock) {
            // Read under lock so both flags come from the same recorder; a missing recorder
            // reports neither recording nor paused.
            isRecording = (recorder != null);
            isPausing = isRecording ? recorder.isPaused() : false;
        }
        final Intent result = new Intent();
        result.setAction(ACTION_QUERY_STATUS_RESULT);
        result.putExtra(EXTRA_QUERY_RESULT_RECORDING, isRecording);
        result.putExtra(EXTRA_QUERY_RESULT_PAUSING, isPausing);
        // Sent as an ordinary broadcast with no package set, so any receiver registered for
        // ACTION_QUERY_STATUS_RESULT gets it.
        sendBroadcast(result);
    }

    /**
     * DEBUG is false, so both callbacks do nothing at run time.
     */
    private static final MediaEncoder.MediaEncoderListener
            recorderCallback = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder recorder) {
            if (DEBUG) Log.v(TAG, "onPrepared:");
        }

        @Override
        public void onStopped(final MediaEncoder recorder) {
            if (DEBUG) Log.v(TAG, "onStopped:");
        }

    };

    /**
     * start screen recording
     * 开始视频录制
     */
    private void startRecord(final Intent intent) {
        synchronized (lock) {
            if (recorder == null) {
                final int resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, 0);
                // The start intent itself carries the projection permission result data, with the
                // result code in EXTRA_RESULT_CODE; a null projection leaves recorder null.
                final MediaProjection projection = projectionManager.getMediaProjection(resultCode, intent);
                if (projection != null) {
                    final DisplayMetrics metrics = getResources().getDisplayMetrics();
                    final int density = metrics.densityDpi;
                    try {
                        final Boolean audio = intent.getBooleanExtra("bAudio",true);
                        final Boolean portrait = intent.getBooleanExtra("bPortrait",true);
                        final Boolean waterMark = intent.getBooleanExtra("bWaterMark",false);
                        final int width = intent.getIntExtra("width",0);
                        final int height = intent.getIntExtra("height",0);
                        final int fps = intent.getIntExtra("fps",15);
                        // Defaults when an extra is missing: audio on, portrait, no watermark, 15
                        // fps and a bitRate of 2*1024*1024 = 2097152; width and height default to
                        // 0.
                        final int bitRate = intent.getIntExtra("bitRate",2*1024*1024);
                        final String svFile = intent.getStringExtra("svFile");
                        // recorder is set before the encoders are built, so an IOException below
                        // must clear it again.
                        recorder = new MediaMuxerWrapper(svFile);
                        // The microphone probe runs before the audio check, so it opens a test
                        // AudioRecord even when audio is off.
                        final boolean canRecord = ScreenRecorderService.canRecordAudio(ScreenRecorderService.this);
                        if (audio) {
                            //检测录音权限
                            if(canRecord) {
                                // The encoders are not stored here; recorder is passed to each
                                // constructor, and prepare and startRecording run only after the
                                // encoders are built.
                                new MediaScreenEncoder(recorder, recorderCallback, projection, width, height, density, portrait, waterMark, fps, bitRate); // for screen capturing
                                if (audio) {
                                    new MediaAudioEncoder(recorder, recorderCallback); // for audio capturing
                                }
                                recorder.prepare();
                                recorder.startRecording();
                            } else {
                                // Without microphone access the start is abandoned and recorder is
                                // cleared, so the following status broadcast reports not
                                // recording.
                                Apollo.emit("EVENT_REC_PERMIT_DENY",true);
                                recorder = null;
                            }
                        } else {
                            new MediaScreenEncoder(recorder, recorderCallback, projection, width, height, density, portrait, waterMark, fps, bitRate); // for screen capturing
                            recorder.prepare();
                            recorder.startRecording();
                        }

                    } catch (final IOException e) {
                        Log.e(TAG, "startScreenRecord:", e);
                        recorder = null;
                    }
                }
            }
        }
    }

    /**
     * Probes the microphone by starting a temporary AudioRecord at 44100 Hz, stereo, 16-bit PCM
     * and checking whether it reached RECORDSTATE_RECORDING. An IllegalStateException from
     * startRecording is only printed, and the state check then returns false. The AudioRecord is
     * released on both paths, so the microphone is not held after the probe.
     */
    public static boolean canRecordAudio(Context context) {
        bufferSize = 0;
        /*创建AudioRecord*/
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);

        AudioRecord audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
        // 获得采集状态
        boolean canRecord = true;
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            canRecord = false;
            audioRecord.release();
        } else {
            audioRecord.stop();
            audioRecord.release();
        }

        return canRecord;
    }
    /**
     * request stop recording
     * 结束视频录制
     */
    private void stopRecord() {
        // recorder is cleared even when the file is not finished, so the next start builds a new
        // one.
        synchronized (lock) {
            if (recorder != null) {
                recorder.stopRecording();
                // A complete file goes to the video list.
                if (recorder.isFinished()) {
                    Apollo.emit("EVENT_REC_COMPLETED", new RecordCompletedEvent(recorder.getOutputPath()), true);
                }
                recorder = null;
            }
        }
    }

    /**
     * Pause and resume do nothing when no recording is running.
     */
    private void pauseRecord() {
        synchronized (lock) {
            if (recorder != null) {
                recorder.pauseRecording();
            }
        }
    }

    private void resumeRecord() {
        synchronized (lock) {
            if (recorder != null) {
                recorder.resumeRecording();
            }
        }
    }
}
