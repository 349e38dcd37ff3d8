package com.lanvelor.recorder.component.service;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's microphone: a buffer size the frame size divides, and PCM silence at its real rate (44.1 kHz
 * stereo 16-bit is 176,400 bytes a second). While busy (another app records) it does not start.
 */
@Implements(AudioRecord.class)
public class DeviceMicrophone {

    static boolean busy;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        // A tenth of a second of 16-bit samples: 44100 Hz stereo gives 4410 × 2 × 2 = 17,640
        // bytes, which the 4-byte frame divides.
        return sampleRate / 10 * channelCount * 2;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        // busy is read at each start, so setting it before a recording makes that start fail.
        return busy ? AudioRecord.ERROR : AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        try {
            // Sleeps for the time that many bytes play: 17,640 bytes take 100 ms.
            Thread.sleep(sizeInBytes * 1000L / 176400);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return sizeInBytes;
    }
}
