/*
 * Routes platform opening to UpdateManager: openPlatform starts an update check and
 * openPlatformWithParams shows an update result. Both cast the context to Activity.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;

import tutu.UpdateListener;

public class PlatformLauncher {
	public static void openPlatform(Context context, String x, String y, UpdateListener updateCallback) {
		UpdateManager.getInstance().checkUpdate((Activity) context, new UpdateInfoCallback(context, updateCallback));
	}

	static void openPlatformWithParams(Context context, final SsjjFNParams params,
			final UpdateListener updateCallback) {
		UpdateManager.getInstance().showUpdateResult((Activity) context,
				params, new DownloadStatusCallback(updateCallback));
	}
}
