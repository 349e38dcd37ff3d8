/*
 * Plays an audio file with MediaPlayer for preview and records microphone input to an AAC ADTS
 * file with MediaRecorder. While playback runs, a single-thread executor checks the player once a
 * second and emits a seekbar percent event through Apollo whenever the percent changes. Completion
 * emits a play-completed event. The atomic isPlaying flag is shared by the player callbacks, the
 * polling thread and the callers, and clearing it ends the polling loop. pause releases both the
 * recorder and the player without stopping them.
 */
package com.lanvelor.recorder.component.task;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.model.event.AvPreSeekBarUpdateEvent;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioRecord {
    private String mFileName = null;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;

    private int mStartTime = 0;    //相对于整个合成视频，该音频的开始时间
    private AudioManager audioMgr = null;
    private int maxVolume = 50;       //最大音量
    private int curVolume = 20;       //当前音量
    private int stepVolume = 0;
    /**
     * Read by the polling thread and written by the callers and the player callbacks, so it is
     * atomic.
     */
    private AtomicBoolean isPlaying = new AtomicBoolean(false);
    /**
     * Starts at -1, so the first percent computed after construction is always emitted; it is not
     * reset between plays.
     */
    private int lastPercent = -1;

    private int[] vocAuthority = new int[10];
    private int vocNum = 0;
    private boolean check = true;

    private boolean bRecordVoiceOk = true;
    /**
     * Has only one thread, so if an earlier polling loop is still running, a later submission
     * waits in the queue until that loop exits.
     */
    private ExecutorService positionThreadService = Executors.newSingleThreadExecutor();
    private Runnable positionNotifyRunnable = new Runnable() {
        @Override
        public void run() {


            while (isPlaying.get()) {
                try {
                    if (mPlayer.isPlaying()) {
                        int duration = mPlayer.getDuration();//获得毫秒数

                        // Integer math, so 15000 ms into a 60000 ms file gives 15000 * 100 / 60000
                        // = 25. A zero duration throws ArithmeticException, and the catch below
                        // turns that into the end of the loop.
                        int percent = mPlayer.getCurrentPosition() * 100 / duration;
                        if (lastPercent != percent) {
                            Log.v("startPlaying", percent + " ");
                            Apollo.emit("EVENT_AV_PRE_SEEKBAR_UPDATE", new AvPreSeekBarUpdateEvent(percent));
                        }
                        lastPercent = percent;
                    }

                    Thread.sleep(1000);
                } catch (Exception ex) {
                    isPlaying.set(false);
                }
            }

        }
    };

    private Context context;

    /**
     * The context given here is used only for toasts; startPlaying takes its own context for the
     * audio service.
     */
    public AudioRecord(int startTime, Context context) {
        mStartTime = startTime;
        this.context = context;
    }

    public void startPlaying(String audioPath, Context context) {
        audioMgr = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // These are computed from the stream maximum, so a maximum of 15 gives a current volume of
        // 7 and a step of 2.
        curVolume = maxVolume / 2;
        stepVolume = maxVolume / 6;
        try {
            // A previous player that is still flagged as playing is stopped and released before
            // the new one replaces it.
            if (isPlaying.get()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new MediaPlayer();

            // 设置多媒体文件的路径
            mPlayer.setDataSource(audioPath);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    positionThreadService.execute(positionNotifyRunnable);
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Completion releases the player and sets the field to null, so a later
                    // stopPlaying finds no player and only emits the reset event.
                    mPlayer.release();
                    mPlayer = null;
                    Apollo.emit("EVENT_AV_PLAY_COMPLETED");
                    isPlaying.set(false);
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    isPlaying.set(false);
                    // Returning false makes MediaPlayer then call the completion listener, which
                    // releases the player.
                    return false;
                }
            });

            mPlayer.prepare();
            mPlayer.start();
            isPlaying.set(true);
        } catch (IOException e) {
            Log.e("AudioRecord", "prepare() failed");
        }
    }

    public void stopPlaying() {
        try {
            if (null != mPlayer) {
                // The flag is cleared before stop so the polling loop exits instead of querying a
                // released player.
                isPlaying.set(false);
                mPlayer.stop();
                mPlayer.release();
            }
            mPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The -1 percent is emitted in every case, even with no player or a failed stop, so
            // the seekbar is always reset.
            Apollo.emit("EVENT_AV_PRE_SEEKBAR_UPDATE", new AvPreSeekBarUpdateEvent(-1));
        }
    }

    /**
     * Returns 0 on success and -1 on failure. MediaRecorder needs this order: source, output
     * format, output file and encoder, then prepare and start.
     */
    public int startRecording(String audioPath) {
        int result = 0;
        try {
            mFileName = audioPath;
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
            result = -1;
        }
        return result;

    }

    /**
     * stop() throws RuntimeException when no valid audio was captured, so the catch still releases
     * the recorder and shows a toast.
     */
    public void stopRecording() {
        if (null != mRecorder && bRecordVoiceOk) {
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

    /**
     * Releases without calling stop, and clears the flag so the polling loop ends.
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
