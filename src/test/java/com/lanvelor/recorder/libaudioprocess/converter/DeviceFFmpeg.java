package com.lanvelor.recorder.libaudioprocess.converter;

import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's part of FFmpegAndroid, for every test (robolectric.properties): the ffmpeg binary it installs for the
 * device's CPU and runs as a process is the machine's ffmpeg here.
 */
public class DeviceFFmpeg {

    /**
     * The binary for the device's CPU is in place.
     */
    @Implements(className = "com.github.hiteshsondhi88.libffmpeg.FFmpeg")
    public static class Binary {
        @Implementation
        protected void loadBinary(FFmpegLoadBinaryResponseHandler handler) {
            // Reports start, success and finish at once, so code waiting on the load goes on
            // without any binary being copied or checked.
            handler.onStart();
            handler.onSuccess();
            handler.onFinish();
        }
    }

    /**
     * The binary runs as a process: the machine's ffmpeg in its place.
     */
    @Implements(className = "com.github.hiteshsondhi88.libffmpeg.ShellCommand")
    public static class Shell {
        @Implementation
        protected Process run(String[] command) throws Exception {
            // Cloned so the caller's array is left as it was; only the program name becomes the
            // ffmpeg on the machine's PATH, and the arguments pass through unchanged.
            String[] machine = command.clone();
            machine[0] = "ffmpeg";
            return Runtime.getRuntime().exec(machine);
        }
    }
}
