package com.lanvelor.recorder.av.avSdk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the tracks of its encoders (screen, audio) into one mp4 file. The muxer starts once every encoder has
 * added its track and is finished once every encoder has stopped. While paused no samples are written, and the
 * paused time is taken out of the later timestamps, so the video continues where it paused.
 */
public class MediaMuxerWrapper {

    /**
     * Every sample write, pause change and stop below is made under this object's lock. isPaused
     * is also volatile because isPaused() reads it without the lock.
     */
    private static final String TAG = "MediaMuxerWrapper";

    private final String outputPath;
    private final MediaMuxer mediaMuxer;
    private final List<MediaEncoder> encoders = new ArrayList<>();
    private int trackCount;
    private int stoppedCount;
    private boolean isStarted;
    private boolean isFinished;
    private volatile boolean isPaused;
    private long pauseStartUs;
    private long pausedUs;

    public MediaMuxerWrapper(String path) throws IOException {
        outputPath = path;
        mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : encoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (MediaEncoder encoder : encoders) {
            encoder.startRecording();
        }
    }

    /**
     * Ends every encoder and returns once the file is complete.
     */
    public void stopRecording() {
        for (MediaEncoder encoder : encoders) {
            encoder.stopRecording();
        }
        // Every encoder is told to stop before any is awaited, so they wind down together rather
        // than one after another.
        for (MediaEncoder encoder : encoders) {
            encoder.awaitStopped();
        }
    }

    public synchronized void pauseRecording() {
        if (!isPaused) {
            // In microseconds, so the paused span can be taken straight off presentationTimeUs.
            pauseStartUs = System.nanoTime() / 1000;
            isPaused = true;
        }
    }

    public synchronized void resumeRecording() {
        if (isPaused) {
            // Pauses add up. For example, a pause from 10 000 000 to 12 500 000 us adds 2 500 000,
            // so a sample stamped 13 000 000 is written at 10 500 000.
            pausedUs += System.nanoTime() / 1000 - pauseStartUs;
            isPaused = false;
        }
    }

    public boolean isPaused() {
        return isPaused;
    }

    synchronized boolean isStarted() {
        return isStarted;
    }

    /**
     * Whether the file was written: the muxer ran and has been finished.
     */
    public synchronized boolean isFinished() {
        return isFinished;
    }

    void addEncoder(MediaEncoder encoder) {
        encoders.add(encoder);
    }

    synchronized int addTrack(MediaFormat format) {
        int track = mediaMuxer.addTrack(format);
        Log.i(TAG, "addTrack " + track + ": " + format);
        // MediaMuxer takes no track after start(), so it starts only when the last encoder has
        // added its track. Every encoder must therefore be added before any of them adds a track.
        if (++trackCount == encoders.size()) {
            mediaMuxer.start();
            isStarted = true;
            // Wakes the encoders blocked in waitStarted.
            notifyAll();
        }
        return track;
    }

    synchronized boolean waitStarted(long millis) {
        if (!isStarted) {
            try {
                // A single wait that can end early or time out, so the caller goes by the returned
                // flag. An interrupt is kept set on the thread.
                wait(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return isStarted;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples before start, during a pause or after stop are dropped, not buffered.
        if (isStarted && !isPaused) {
            // Changes the caller's BufferInfo in place.
            info.presentationTimeUs -= pausedUs;
            mediaMuxer.writeSampleData(track, data, info);
        }
    }

    /**
     * One encoder is done; the last one finishes the file.
     */
    synchronized void stop() {
        // Each encoder calls this once. The muxer is released even if it never started or its stop
        // threw.
        if (++stoppedCount == encoders.size()) {
            if (isStarted) {
                // Cleared first, so samples that arrive late are dropped rather than written to a
                // stopped muxer.
                isStarted = false;
                try {
                    mediaMuxer.stop();
                    isFinished = true;
                } catch (IllegalStateException e) {
                    Log.w(TAG, "stop failed " + outputPath, e);
                }
            }
            mediaMuxer.release();
            Log.i(TAG, "finished " + outputPath);
        }
    }
}
