/*
 * Static entry points for event logging that forward to the SdkCore2 singleton. The logging calls
 * catch and print any Throwable, so a failure inside the core never reaches the caller. The two
 * switches for debug output and upload do not catch. The numbered constants are event codes, and
 * ReportingCallback logs failed results before passing them on.
 */
package com.lanvelor.fnsdk.core;

public class EventLogger {
	
	public static void logEvent(int event, String message) {
		// Stamps the event with the current time in milliseconds.
		logEvent(event, message, System.currentTimeMillis());
	}
	
	public static void logEvent(int event, String message, long timestamp) {
		try {
			SdkCore2.getInstance().logSimpleEvent(event, message, timestamp);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes both lengths and the flag to the core unchanged; any failure is printed and
	 * swallowed.
	 */
	public static void logTiming(String category, String name, long length, long length2, int flag) {
		try {
			SdkCore2.getInstance().logTimedEvent(category, name, length, length2, flag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static void logEvent(String event, String opt, String other) {
		logEvent(event, opt, other, System.currentTimeMillis());
	}
	
	public static void logEvent(String event, String opt, String other, long timestamp) {
		try {
			SdkCore2.getInstance().logUserEvent(event, opt, other, timestamp);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the logging calls, this and setUploadEnabled let exceptions from SdkCore2 reach the
	 * caller.
	 */
	public static void setLogEnabled(boolean isEnabled) {
		SdkCore2.getInstance().setTlogDebug(isEnabled);
	}
	
	public static void setUploadEnabled(boolean isEnabled) {
		SdkCore2.getInstance().setTlogEnabled(isEnabled);
	}
	
	public static final int CODE_100 = 100;
	public static final int CODE_101 = 101;
	public static final int CODE_102 = 102;
	public static final int CODE_103 = 103;
	
	public static final int CODE_110 = 110;
	public static final int CODE_112 = 112;
	public static final int CODE_113 = 113;
	public static final int CODE_114 = 114;
	public static final int CODE_115 = 115;
	public static final int CODE_116 = 116;
	public static final int CODE_117 = 117;
	public static final int CODE_118 = 118;
	public static final int CODE_119 = 119;
	public static final int CODE_120 = 120;
	public static final int CODE_121 = 121;
	public static final int CODE_122 = 122;
	public static final int CODE_123 = 123;
	public static final int CODE_124 = 124;
	public static final int CODE_126 = 126;
	public static final int CODE_201 = 201;
	public static final int CODE_202 = 202;
	public static final int CODE_211 = 211;
	public static final int CODE_212 = 212;
	public static final int CODE_213 = 213;
	public static final int CODE_214 = 214;

	public static final int CODE_221 = 221;
	public static final int CODE_222 = 222;
	public static final int CODE_223 = 223;
	public static final int CODE_226 = 226;
	public static final int CODE_227 = 227;
	
	
	/**
	 * Whenever the wrapped result code is nonzero, logs a simple event under its fixed errorCode.
	 * It then always forwards the call unchanged to the delegate, if there is one. With prefix
	 * pay, code 2 and message timeout, the logged text is pay, 2, timeout; with no prefix it is 2,
	 * timeout.
	 */
	public static class ReportingCallback implements SdkCallback {
		int errorCode = 0;
		SdkCallback delegate = null;
		String prefix = "";
		
		ReportingCallback(int code, SdkCallback callback) {
			errorCode = code;
			delegate = callback;
		}
		
		ReportingCallback(String prefix, int code, SdkCallback callback) {
			this.prefix = prefix;
			errorCode = code;
			delegate = callback;
		}
		
		@Override
		public void onCallback(int code, String message, SsjjFNParams result) {
			if (code != 0) {
				if (prefix != null && prefix.length() > 0) {
					logEvent(errorCode, prefix + ", " + code + ", " + message);
				}
				else {
					logEvent(errorCode, code + ", " + message);
				}
			}
			
			if (delegate != null) {
				delegate.onCallback(code, message, result);
			}
		}
	}
}
