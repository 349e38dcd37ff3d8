package com.lanvelor.recorder.av.avSdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes the microphone to AAC: 44.1 kHz stereo 16-bit PCM read from AudioRecord, the format
 * ScreenRecorderService probes the microphone with.
 */
public class MediaAudioEncoder extends MediaEncoder {

    private static final String TAG = "MediaAudioEncoder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_COUNT = 2;
    private static final int BIT_RATE = 128000;
    /**
     * One AAC frame: 1024 samples of each channel, 2 bytes each.
     */
    private static final int FRAME_BYTES = 1024 * CHANNEL_COUNT * 2;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * CHANNEL_COUNT * 2;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME_BYTES);
        Log.i(TAG, "prepare " + format);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        listener.onPrepared(this);
    }

    @Override
    public void run() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES * 4);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        byte[] frame = new byte[FRAME_BYTES];
        try {
            audioRecord.startRecording();
            while (!requestStop) {
                int read = audioRecord.read(frame, 0, FRAME_BYTES);
                if (read > 0) {
                    encode(frame, read, 0);
                }
                drain();
            }
            encode(frame, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drainToEnd();
        } catch (IllegalStateException e) {
            Log.e(TAG, "microphone:", e);
        } finally {
            audioRecord.release();
            release();
        }
    }

    /**
     * Queues the PCM in as many input buffers as it needs; an end of stream is queued even while the codec is
     * busy.
     */
    private void encode(byte[] pcm, int length, int flags) {
        // The samples were read just now: their first one is the frame's length ago.
        long ptsUs = System.nanoTime() / 1000 - length * 1000000L / BYTES_PER_SECOND;
        int offset = 0;
        do {
            int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (index < 0) {
                if (flags == 0) {
                    return;
                }
                drain();
                continue;
            }
            ByteBuffer input = mediaCodec.getInputBuffer(index);
            input.clear();
            int size = Math.min(length - offset, input.capacity());
            input.put(pcm, offset, size);
            mediaCodec.queueInputBuffer(index, 0, size, ptsUs + offset * 1000000L / BYTES_PER_SECOND,
                    offset + size == length ? flags : 0);
            offset += size;
            if (offset == length) {
                return;
            }
        } while (true);
    }
}
