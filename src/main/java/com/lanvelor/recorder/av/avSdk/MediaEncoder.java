package com.lanvelor.recorder.av.avSdk;

import android.media.MediaCodec;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MediaCodec encoder run on its own thread; its output is one track of the muxer. Subclasses feed the codec
 * (a surface or PCM buffers) in run() and end it with the end of stream drained and release().
 */
public abstract class MediaEncoder implements Runnable {

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    private static final String TAG = "MediaEncoder";
    /**
     * 10 ms: how long one dequeue waits; it also paces the capture loops.
     */
    protected static final int TIMEOUT_USEC = 10000;
    /**
     * Empty dequeues after the end of stream was signalled before the codec counts as drained (about one second).
     */
    private static final int MAX_EOS_TRIES = 100;

    protected final MediaMuxerWrapper muxer;
    protected final MediaEncoderListener listener;
    protected MediaCodec mediaCodec;
    /**
     * Set by stopRecording; the capture loop checks it.
     */
    protected volatile boolean requestStop;
    protected boolean isEOS;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int trackIndex = -1;
    private boolean muxerStarted;
    private boolean paused;
    private long prevOutputPtsUs;
    private Thread thread;

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.addEncoder(this);
    }

    /**
     * Creates, configures and starts the codec.
     */
    abstract void prepare() throws IOException;

    void startRecording() {
        requestStop = false;
        thread = new Thread(this, getClass().getSimpleName());
        thread.start();
    }

    void stopRecording() {
        requestStop = true;
    }

    /**
     * Waits until run() has drained and released the codec.
     */
    void awaitStopped() {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Writes what the codec has ready to the muxer. Samples are dropped while the muxer is paused and until the
     * muxer has all its tracks.
     */
    protected void drain() {
        while (true) {
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(mediaCodec.getOutputFormat());
                // The muxer starts once every encoder has added its track.
                while (!requestStop && !muxer.waitStarted(100)) {
                }
                muxerStarted = muxer.isStarted();
            } else if (index >= 0) {
                ByteBuffer data = mediaCodec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config went to the muxer with the output format.
                    bufferInfo.size = 0;
                }
                if (muxer.isPaused()) {
                    paused = true;
                } else if (paused) {
                    paused = false;
                    onResumeOutput();
                }
                if (bufferInfo.size != 0 && muxerStarted && !paused && acceptSample(bufferInfo)) {
                    if (bufferInfo.presentationTimeUs < prevOutputPtsUs) {
                        bufferInfo.presentationTimeUs = prevOutputPtsUs;
                    }
                    prevOutputPtsUs = bufferInfo.presentationTimeUs;
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                mediaCodec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    isEOS = true;
                    return;
                }
            }
        }
    }

    /**
     * Drains after the end of stream was signalled, until the codec hands it back.
     */
    protected void drainToEnd() {
        for (int tries = 0; !isEOS && tries < MAX_EOS_TRIES; tries++) {
            drain();
        }
    }

    /**
     * The first sample after a pause; subclasses may ask the codec for a fresh start.
     */
    protected void onResumeOutput() {
    }

    /**
     * Whether a sample goes to the muxer; subclasses may skip some after a pause.
     */
    protected boolean acceptSample(MediaCodec.BufferInfo info) {
        return true;
    }

    /**
     * Stops and releases the codec and tells the muxer this track is done.
     */
    protected void release() {
        try {
            listener.onStopped(this);
        } catch (Exception e) {
            Log.e(TAG, "onStopped:", e);
        }
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (Exception e) {
                Log.e(TAG, "release:", e);
            }
            mediaCodec = null;
        }
        muxer.stop();
    }
}
