package tutu;

import android.util.Log;

public class FFmpegRunner {
	/**
	 * A zero return counts as success; only then is the elapsed time logged.
	 */
	public static void runCommand(String command, int type, boolean asyncRun) {
		Log.d("FFmpegExecute", command);
	    long startTime = System.currentTimeMillis();
	    // Each run gets a new FFmpegJni from createFFmpeg.
	    if (FFmpegHolder.getInstance()
                .createFFmpeg()
                .ffmpegRunCommand(command, type, asyncRun) == 0) {
	        Log.d("FFmpegJni", "command success");
	        long costTime = System.currentTimeMillis() - startTime;
	        Log.d("FFmpegJni", "command timecost:" + costTime);
	    } else {
	        Log.d("FFmpegJni", "command failed");
	    }
	
	}
}
