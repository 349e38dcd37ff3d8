/*
 * Writes debug-level Android log lines under the caller's tag only while the flag is on, prefixing
 * each line of the message with "fnsdk: ".
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class FnLog {
	/**
	 * Copied at class load; enableDebug forces it on until refreshDebugFlag copies it again.
	 */
	private static boolean debugEnabled = SdkLog.isEnabled();
	
	/**
	 * 开调试，打Log
	 */
	public static void enableDebug() {
		debugEnabled = true;
	}
	
	public static void log(String Tag, String msg) {
		if(debugEnabled) {
			msg = "" + msg;
			Log.d(Tag, "fnsdk: " + msg.replace("\n", "\nfnsdk: "));
		}
	}
	
	public static void refreshDebugFlag() {
		debugEnabled = SdkLog.isEnabled();
	}
}
