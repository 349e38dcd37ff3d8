/*
 * Records microphone audio to an AAC file and plays audio files back, reporting playback progress
 * on the EventBus. startPlaying builds a MediaPlayer whose prepared callback starts a polling loop
 * on a single-thread executor. The loop posts a percent message whenever the value changes, and
 * completion posts a finish message. isPlaying is shared by the caller and the poll thread and
 * keeps that loop alive, so stopPlaying, pause, errors and completion end the loop by clearing the
 * flag. The recorder and the player are owned here and are released by the stop methods or by
 * pause.
 */
package com.lanvelor.recorder.task;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.lanvelor.recorder.msg.AudioPlayFinishMsg;
import com.lanvelor.recorder.msg.UpdateSeekBarPositionMsg;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 录音管理。
 */
public class AudioRecord {
    private String mFileName = null;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private int mStartTime = 0;
    private Context context;
    private AudioManager audioMgr = null;
    private int maxVolume = 50;
    private int curVolume = 20;
    private int stepVolume = 0;
    /**
     * Atomic because the poll thread reads it while the caller and the player callbacks write it.
     */
    private AtomicBoolean isPlaying = new AtomicBoolean(false);
    /**
     * Remembers the last posted percent so that an unchanged value is not posted again.
     */
    private int lastPercent = -1;

    //录音授权模式
    private int[] vocAuthority = new int[10];
    private int vocNum = 0;
    private boolean check = true;

    private boolean bRecordVoiceOk = true;

    /**
     * One worker thread: a loop started while an earlier one still runs waits in the queue until
     * the earlier one exits.
     */
    private ExecutorService positionThreadService = Executors.newSingleThreadExecutor();
    private Runnable positionNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            while (isPlaying.get()) {
                try {
                    if (mPlayer.isPlaying()) {
                        int duration = mPlayer.getDuration();
                        int currentPos = mPlayer.getCurrentPosition();
                        // Integer percent of the duration, truncated; a position of 30000 in
                        // 120000 gives 25.
                        int currentPercent = currentPos * 100 / duration;
                        if (lastPercent != currentPercent) {
                            Log.v("startPlaying", currentPercent + " ");
                            EventBus.getDefault().post(new UpdateSeekBarPositionMsg(
                                    currentPercent));
                        }
                        lastPercent = currentPercent;
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                    isPlaying.set(false);
                }
            }
        }
    };

    public AudioRecord(int mStartTime, Context context) {
        this.mStartTime = mStartTime;
        this.context = context;
    }

    public void startPlaying(String fileName, Context context) {
        audioMgr = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With a maximum of 15 this gives 7 as the current level and 2 as the step.
        curVolume = maxVolume / 2;
        stepVolume = maxVolume / 6;
        try {
            // An earlier playback is stopped and released before a new player replaces it.
            if (isPlaying.get() == true) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(fileName);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    positionThreadService.execute(positionNotifyRunnable);
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mPlayer.release();
                    mPlayer = null;
                    EventBus.getDefault().post(new AudioPlayFinishMsg());
                    isPlaying.set(false);
                }

            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                    isPlaying.set(false);
                    // Returning false means MediaPlayer also calls the completion listener after
                    // the error.
                    return false;
                }
            });

            // Prepare is synchronous, so start runs only once the file is ready; an IOException
            // skips start and leaves isPlaying as it was.
            mPlayer.prepare();
            mPlayer.start();
            isPlaying.set(true);

        } catch (IOException e) {
            Log.e("AudioRecord", "prepare() failed");
        }
    }

    public void stopPlaying() {
        try {
            if (mPlayer != null) {
                isPlaying.set(false);
                mPlayer.stop();
                mPlayer.release();
            }
            mPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posted even when no player existed, so listeners always receive -1 to reset the seek
            // bar.
            EventBus.getDefault().post(new UpdateSeekBarPositionMsg(
                    -1));
        }
    }

    /**
     * Returns 0 once recording has started and -1 if any setup step failed; the recorder writes
     * AAC in an ADTS stream to voiceFileName.
     */
    public int startRecording(String voiceFileName) {
        int ret = 0;
        try {
            mFileName = voiceFileName;
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e("AudioRecord", "prepare() failed");
            Toast.makeText(context, "请手动打开录音权限或录音机被占用！", Toast.LENGTH_SHORT).show();
            mRecorder.release();
            mRecorder = null;
            ret = -1;
        }
        return ret;
    }

    public void stopRecording() {
        if (mRecorder != null) {
            if (bRecordVoiceOk) {
                try {
                    mRecorder.setOnErrorListener(null);
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                } catch (RuntimeException e) {
                    mRecorder.release();
                    mRecorder = null;
                    Toast.makeText(context, "录音权限打开失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Releases without stopping first; clearing isPlaying ends the poll loop.
     */
    public void pause() {
        isPlaying.set(false);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
