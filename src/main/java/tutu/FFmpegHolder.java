/*
 * Lazily created singleton whose createFFmpeg builds a new FFmpegJni on each call, attaches the
 * JNI environment and keeps the latest instance.
 */
package tutu;

import org.mqstack.ffmpegjni.FFmpegJni;

public class FFmpegHolder {
	private static FFmpegHolder instance = null;

	private FFmpegJni ffmpeg;

	public static FFmpegHolder getInstance() {
		if (null == instance) {
			instance = new FFmpegHolder();
		}
		return instance;
	}

	public FFmpegJni createFFmpeg() {
		ffmpeg = new FFmpegJni();
		ffmpeg.setJNIEnv();
		return ffmpeg;
	}
}
