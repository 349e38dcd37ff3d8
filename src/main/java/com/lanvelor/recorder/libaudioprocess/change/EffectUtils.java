package com.lanvelor.recorder.libaudioprocess.change;

import android.media.MediaPlayer;

import java.io.IOException;

import tutu.FFmpegRunner;

/**
 * 变声: writes a recording with a voice effect and plays it. Modes: 0 original, 1 lolita (higher), 2 uncle (lower),
 * 4 funny (higher and faster).
 */
public class EffectUtils {

    private static MediaPlayer player;

    private static String filterOf(int mode) {
        switch (mode) {
            case 1:
                return "asetrate=44100*1.4,aresample=44100,atempo=0.714";
            case 2:
                return "asetrate=44100*0.75,aresample=44100,atempo=1.333";
            case 4:
                return "asetrate=44100*1.6,aresample=44100";
            default:
                return "anull";
        }
    }

    /**
     * Writes the audio file in with the effect of mode into out.
     */
    public static void write(String in, String out, int mode) {
        FFmpegRunner.runCommand("ffmpeg###-y###-i###" + in + "###-af###" + filterOf(mode) + "###" + out, 0, false);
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
}
