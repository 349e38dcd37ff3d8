/*
 * Writes messages to the Android log under one fixed tag, adding the tag to each continuation
 * line; debug output appears only if a marker file on external storage exists when the class
 * loads.
 */
package com.lanvelor.fnsdk.core;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SdkLog {

	//debug
	private static boolean enabled;

	static {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + AppUtils.decode("L2Zuc2RrLmRlYnVn");
		enabled = new File(dir).exists();
	}

	public static void logDebug(String msg) {
		if (enabled) {
			String tag = "fnsdk";
			// Appending an empty string turns a null message into the text null instead of
			// throwing.
			msg = (msg + "").replace("\n", "\n"  + tag + ": ");
			Log.i(tag, tag + ": " + msg);
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void logInfo(String msg) {
		String tag = "fnsdk";
		msg = (msg + "").replace("\n", "\n"  + tag + ": ");
		Log.i(tag, tag + ": " + msg);
	}

	public static void logError(String msg) {
		String tag = "fnsdk";
		msg = (msg + "").replace("\n", "\n"  + tag + ": ");
		Log.e(tag, tag + ": " + msg);
	}
}
