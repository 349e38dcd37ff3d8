/*
 * Captures 44.1 kHz stereo 16-bit PCM from the microphone on its own audio-priority thread. It
 * turns on the platform acoustic echo canceler when the API level and the device allow it.
 * startEncoder spawns the worker, which builds and starts the recorder and then reads 4096-byte
 * blocks until aloop is cleared, the thread is interrupted or a read returns nothing. stopAudio
 * ends that loop, waits for the worker, then stops and releases the recorder and the canceler. The
 * caller's thread and the worker share the recorder, the loop flag and the canceler.
 */
package com.lanvelor.recorder.task;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Process;

@SuppressWarnings("deprecation")
public class AVMuxer {

    // AudioRecord.
    private android.media.AudioRecord mic;
    private Thread aworker;
    /**
     * Set before the worker starts and cleared by stopAudio; the read loop checks it on each pass.
     */
    private boolean aloop;
    private AcousticEchoCanceler canceler;

    public void startEncoder() {
        aworker = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                startAudio();
            }
        });
        aloop = true;
        aworker.start();
    }

    private void startAudio() {
        // A second start while a recorder already exists does nothing.
        if (mic != null) {
            return;
        }

        // turn on echo cancler to get rid of audio from speaker
        int bufferSize = 2 * android.media.AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            if (chkNewDev() && isDeviceSupport()) {
                mic = new android.media.AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat
                        .CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

                // The canceler is tied to this recorder's session id, so it can only be made after
                // the recorder exists.
                initAEC(mic.getAudioSessionId());
                //启动声音回音消除
                setAECEnabled(true);
            } else {
                mic = new android.media.AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat
                        .CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            }
            mic.startRecording();

        } catch (IllegalArgumentException e) {
            return;
        } catch (IllegalStateException e) {
            // A recorder that could not start is released here, so stopAudio never stops an
            // uninitialized recorder.
            if (mic != null) {
                mic.release();
                mic = null;
            }
            return;
        }
        byte pcmBuffer[] = new byte[4096];
        // Either the flag or an interrupt ends capture; stopAudio sets both.
        while (aloop && !Thread.interrupted()) {
            int size = mic.read(pcmBuffer, 0, pcmBuffer.length);

            // A zero or negative count, which is an error code from read, ends capture.
            if (size <= 0) {
                break;
            }

            // got audio in pcmBuffer[]
        }
    }

    public void stopAudio() {
        aloop = false;
        if (aworker != null) {
            aworker.interrupt();
            try {
                // Waiting for the worker means the recorder is not stopped or released while read
                // is still running on it.
                aworker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                aworker.interrupt();
            }
            aworker = null;
        }

        if (mic != null) {
            mic.setRecordPositionUpdateListener(null);
            mic.stop();
            mic.release();
            mic = null;
        }

        // The same check as in startAudio decides whether a canceler may exist to release.
        if (chkNewDev() && isDeviceSupport()) {
            release();
        }
    }

    /**
     * Returns true only when a canceler existed and was disabled and released.
     */
    public boolean release() {
        if (canceler != null) {
            canceler.setEnabled(false);
            canceler.release();
            canceler = null;
            return true;
        } else {
            return false;
        }
    }

    public static  boolean chkNewDev() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public  static boolean isDeviceSupport() {
        return AcousticEchoCanceler.isAvailable();
    }

    public  boolean initAEC(int audioSession) {
        // Keeps an existing canceler and returns false; otherwise returns whether enabling took
        // effect, or false when create gives null.
        if (canceler != null) {
            return false;
        } else {
            canceler = AcousticEchoCanceler.create(audioSession);
            if (canceler == null) {
                return false;
            }
            canceler.setEnabled(true);
            return canceler.getEnabled();
        }
    }

    public  boolean setAECEnabled(boolean enabled) {
        if (canceler == null) {
            return false;
        } else {
            canceler.setEnabled(enabled);
            return canceler.getEnabled();
        }
    }
}
