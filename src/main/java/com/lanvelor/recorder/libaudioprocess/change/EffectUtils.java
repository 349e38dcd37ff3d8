/*
 * Voice effects on 16-bit PCM wav files. write parses the RIFF chunks for the channel count, rate
 * and samples, then runs the samples through pitch or speed according to mode; modes other than 1,
 * 2 and 4 copy them unchanged. writeWav saves the result as a new wav with the same channels and
 * rate. fix chains write with playback through the one static player, and it and the other player
 * methods synchronize on the class. IOExceptions are logged or end playback rather than being
 * thrown.
 */
package com.lanvelor.recorder.libaudioprocess.change;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 变声: writes a 16-bit PCM wav recording with a voice effect and plays it. Modes: 0 original, 1 lolita (higher),
 * 2 uncle (lower), 4 funny (higher and faster).
 */
public class EffectUtils {

    private static final String TAG = "EffectUtils";

    /**
     * Null when nothing is loaded; fix releases the old player before creating a new one.
     */
    private static MediaPlayer player;

    /**
     * Writes the wav file in with the effect of mode into the wav file out.
     */
    public static void write(String in, String out, int mode) {
        try {
            ByteBuffer wav = ByteBuffer.wrap(readAll(in)).order(ByteOrder.LITTLE_ENDIAN);
            int channels = 1, rate = 44100, dataAt = -1, dataSize = 0;
            // RIFF header, then chunks: "fmt " holds the channels and the rate, "data" the samples
            for (int at = 12; at + 8 <= wav.limit(); at += 8 + ((wav.getInt(at + 4) + 1) & ~1)) {
                String id = new String(wav.array(), at, 4, "US-ASCII");
                if (id.equals("fmt ")) {
                    // The channel count sits at offset 10 and the rate at 12: after the 8-byte
                    // header comes the 2-byte format tag.
                    channels = wav.getShort(at + 10);
                    rate = wav.getInt(at + 12);
                } else if (id.equals("data")) {
                    dataAt = at + 8;
                    // Clipped to the bytes left, so a truncated file or an oversized size field
                    // still reads without running past the buffer.
                    dataSize = Math.min(wav.getInt(at + 4), wav.limit() - dataAt);
                    break;
                }
            }
            if (dataAt < 0) {
                throw new IOException("no data in " + in);
            }
            short[] samples = new short[dataSize / 2];
            wav.position(dataAt);
            wav.asShortBuffer().get(samples);
            float[] changed;
            if (mode == 1) {
                changed = pitch(samples, channels, rate, 1.5);
            } else if (mode == 2) {
                changed = pitch(samples, channels, rate, 0.75);
            } else if (mode == 4) {
                // Plays 1.6 times as fast, so a 10 s clip comes out at 6.25 s.
                changed = speed(samples, channels, 1.6);
            } else {
                changed = speed(samples, channels, 1.0);
            }
            writeWav(out, changed, channels, rate);
        } catch (IOException e) {
            Log.e(TAG, "write " + in + " failed", e);
        }
    }

    /**
     * Writes in with the effect into out, then plays out.
     */
    public static synchronized void fix(String in, String out, int mode) {
        write(in, out, mode);
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(out);
            player.prepare();
            player.start();
        } catch (IOException e) {
            release();
        }
    }

    public static synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static synchronized void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public static synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Higher or lower voice, same length: 40 ms grains, each read ratio times as fast, laid over each other by half a
     * grain with a Hann window.
     */
    private static float[] pitch(short[] in, int channels, int rate, double ratio) {
        int frames = in.length / channels;
        // A grain is 40 ms in frames, e.g. 1764 at 44100 Hz, with a hop of 882. Each frame
        // therefore lies under two grains whose Hann weights add up to 1.
        int grain = rate / 25;
        int hop = grain / 2;
        float[] out = new float[frames * channels];
        for (int start = -hop; start < frames; start += hop) {
            for (int i = 0; i < grain; i++) {
                int to = start + i;
                // Reads ratio times as fast from the grain start, e.g. at 1.5, output frame
                // start+100 takes input frame start+150.
                int from = start + (int) (i * ratio);
                if (to < 0 || to >= frames || from < 0 || from >= frames) {
                    continue;
                }
                float window = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / grain));
                for (int c = 0; c < channels; c++) {
                    out[to * channels + c] += window * in[from * channels + c];
                }
            }
        }
        return out;
    }

    /**
     * Played ratio times as fast: higher and shorter.
     */
    private static float[] speed(short[] in, int channels, double ratio) {
        // Input frames divided by ratio and truncated, e.g. 1000 frames at 1.6 give 625; the last
        // index read, 998, stays in range.
        int frames = (int) ((in.length / channels) / ratio);
        float[] out = new float[frames * channels];
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < channels; c++) {
                // Takes the earlier sample with no interpolation: output frame 3 takes input frame
                // 4, as 3 × 1.6 = 4.8 is cut to 4.
                out[i * channels + c] = in[(int) (i * ratio) * channels + c];
            }
        }
        return out;
    }

    private static void writeWav(String path, float[] samples, int channels, int rate) throws IOException {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples.length * 2).put("WAVE".getBytes("US-ASCII"));
        wav.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        wav.put("data".getBytes("US-ASCII")).putInt(samples.length * 2);
        for (float sample : samples) {
            // Clamped to the 16-bit range, so summed grains louder than full scale clip instead of
            // wrapping around.
            wav.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample))));
        }
        OutputStream os = new FileOutputStream(new File(path));
        try {
            os.write(wav.array());
        } finally {
            os.close();
        }
    }

    private static byte[] readAll(String path) throws IOException {
        InputStream is = new FileInputStream(path);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            is.close();
        }
    }
}
