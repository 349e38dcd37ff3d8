/*
 * Records stereo 16-bit PCM from the microphone at 44100 Hz on its own audio-priority thread, and
 * attaches an acoustic echo canceler to the recorder's session when the platform has one.
 * startEncoder starts the worker, which runs startAudio. startAudio builds the recorder and then
 * reads into a reused buffer until stopped. stopAudio clears the loop flag, interrupts and joins
 * the worker, and then stops and releases the recorder and the canceler. The fields aloop, mic and
 * canceler are shared between the calling thread and the worker.
 */
package com.lanvelor.recorder.component.task;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Process;

public class AVMuxer {
    private boolean aloop;
    private Thread aworker;
    private android.media.AudioRecord mic;
    private AcousticEchoCanceler canceler;

    public void startEncoder() {
        aworker = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                startAudio();
            }
        });
        // The flag is set before start(), so the worker's first loop check already sees true.
        aloop = true;
        aworker.start();
    }

    private void startAudio() {
        // If a recorder from an earlier run is still held, the method does nothing and reads
        // nothing.
        if (mic == null) {
            int SIMPLE_RATE = 44100;
            int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int minBufferSize = android.media.AudioRecord.getMinBufferSize(SIMPLE_RATE, channelConfig, audioFormat);

            try {
                // The recorder gets twice the platform minimum, so a minimum of 3584 gives 7168
                // bytes. A negative error value stays negative after doubling, so the
                // constructor's IllegalArgumentException ends the method at the first catch.
                minBufferSize *= 2;
                if (chkNewDev() && isDeviceSupport()) {
                    //可以支持消除回音
                    int audioSource = MediaRecorder.AudioSource.MIC;
                    mic = new android.media.AudioRecord(audioSource, SIMPLE_RATE, channelConfig, audioFormat, minBufferSize);
                    // The canceler is bound to this recorder's session id, so it can only be
                    // created after the recorder exists.
                    initAEC(mic.getAudioSessionId());
                    // initAEC has already enabled the canceler, and this call only sets it again;
                    // its return value is ignored.
                    setAECEnabled(true);
                } else {
                    //使用普通录音模式
                    int audioSource = MediaRecorder.AudioSource.MIC;
                    mic = new android.media.AudioRecord(audioSource, SIMPLE_RATE, channelConfig, audioFormat, minBufferSize);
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

            // Reads use a fixed 4096-byte buffer, whatever the recorder's buffer size is.
            final int bufferSize = 1024 * 4;
            final byte[] tmpBuf = new byte[bufferSize];
            // The loop ends when stopAudio clears aloop or interrupts the thread, or when read
            // returns zero or a negative error code.
            while (aloop && !Thread.interrupted()) {
                int ret = mic.read(tmpBuf, 0, tmpBuf.length);
                if (ret <= 0) {
                    break;
                }
            }
        }
    }

    /**
     * The worker is joined before the recorder is touched, so the recorder is not stopped or
     * released while the worker is reading it. If the caller is interrupted while waiting, the
     * worker is interrupted again and the method goes on without waiting any longer.
     */
    public void stopAudio() {
        aloop = false;
        if (aworker != null) {
            aworker.interrupt();
            try {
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
        // The canceler is released only under the same two checks that decided whether to create
        // it.
        if (chkNewDev() && isDeviceSupport()) {
            release();
        }
    }

    /**
     * Returns true only when a canceler existed and was disabled and released.
     */
    public boolean release() {
        boolean result = false;
        if (canceler != null) {
            canceler.setEnabled(false);
            canceler.release();
            canceler = null;
            result = true;
        }
        return result;
    }

    /**
     * API level 16 is the first level that provides AcousticEchoCanceler.
     */
    public static boolean chkNewDev() {
        boolean bSupportEcho = android.os.Build.VERSION.SDK_INT >= 16;
        return bSupportEcho;
    }

    public static boolean isDeviceSupport() {
        boolean bUseAntiEcho = AcousticEchoCanceler.isAvailable();
        return bUseAntiEcho;
    }

    /**
     * Returns false if a canceler already exists or create() returns null; otherwise it enables
     * the canceler and returns the state the effect actually reports.
     */
    public boolean initAEC(int audioSession) {
        boolean result = false;
        if (null != canceler) {
            return result;
        }
        canceler = AcousticEchoCanceler.create(audioSession);
        if (null == canceler) {
            return result;
        }
        canceler.setEnabled(true);
        result = canceler.getEnabled();
        return result;
    }

    public boolean setAECEnabled(boolean enabled) {
        boolean result = false;
        if (null == canceler) {
            return result;
        }
        canceler.setEnabled(enabled);
        result = canceler.getEnabled();
        return result;
    }
}
