/*
 * Routes update-check results. CODE_HAS_UPDATE opens the platform with the update params and
 * listener, CODE_NO_UPDATE calls onNotNewVersion, and CODE_FAILED calls onCheckVersionFailure; any
 * other code is ignored.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import tutu.UpdateListener;

class UpdateInfoCallback implements SdkCallback
{
	UpdateInfoCallback(Context context, UpdateListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

	public void onCallback(int code, String msg, SsjjFNParams updateInfo)
	{
		SdkLog.logDebug("UpdateInfo: \n" + updateInfo);
		
		boolean force = "1".equalsIgnoreCase(updateInfo.get("force"));
		if(code == UpdateManager.CODE_HAS_UPDATE)
		{
			PlatformLauncher.openPlatformWithParams(context, updateInfo, listener);
		}
		else if(code == UpdateManager.CODE_NO_UPDATE)
		{
	        SdkLog.logDebug("cb onNotNewVersion() " + msg);
            listener.onNotNewVersion();
		}
		else if(code == UpdateManager.CODE_FAILED)
		{
	        SdkLog.logDebug("cb onCheckVersionFailure() " + msg);
            listener.onCheckVersionFailure();
		}
	}
	
	private final UpdateListener listener;
	private final Context context;
}
