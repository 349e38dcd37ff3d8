package tutu;

import android.util.Log;
import android.util.Pair;

import com.lorsalix.apollo.core.Apollo;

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
	        // The finished command is the progress of its task: type 0 is the cut, any other type is the step
	        // number of the save (the editor turns it into a percent).
	        if (type == 0) {
	            Apollo.emit("EVENT_UI_CUT_PROGRESS_UPDATE", 100f);
	        } else {
	            Apollo.emit("EVENT_UI_EDIT_PROGRESS_UPDATE", new Pair<>(type, 100));
	        }
	    } else {
	        Log.d("FFmpegJni", "command failed");
	    }
	
	}
}
