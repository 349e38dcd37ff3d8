// Stand-in for the FFmpeg JNI library (org.mqstack.ffmpegjni), whose native library is not served: runs the same
// command line with the machine's ffmpeg program (Debian's ffmpeg package). The device library's own codecs are
// named in the commands; the machine's program does the same work with its own: the MediaCodec h264 decoder with its
// h264 decoder, libfdk_aac with its aac encoder.
package org.mqstack.ffmpegjni;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FFmpegJni {

    /**
     * The program that stands in for the native library; the system property "ffmpeg.path" overrides it.
     */
    private static final String FFMPEG = System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg");

    public void setJNIEnv() {
    }

    /**
     * Runs one command whose arguments are joined by "###", the first being "ffmpeg", and waits for it; returns its
     * exit code, or -1 when it cannot be run.
     */
    public int ffmpegRunCommand(String command, int type, boolean asyncRun) {
        List<String> args = Arrays.asList(command.split("###"));
        args.set(0, FFMPEG);
        for (int i = 1; i < args.size(); i++) {
            if (args.get(i).equals("h264_mediacodec")) {
                args.set(i, "h264");
            } else if (args.get(i).equals("libfdk_aac")) {
                args.set(i, "aac");
            }
        }
        try {
            Process process = new ProcessBuilder(args)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.to(new File(System.getProperty("java.io.tmpdir"), "ffmpeg-jni.log")))
                    .start();
            return process.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
