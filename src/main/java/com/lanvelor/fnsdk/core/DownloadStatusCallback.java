/*
 * Translates the update manager's status codes into UpdateListener calls. Download start maps to a
 * loading callback and download finish to a cancel callback, each split by whether the params'
 * force value is "1" in any case. Errors go to onException, and the progress code is only logged.
 */
package com.lanvelor.fnsdk.core;

import tutu.UpdateListener;

/** 下载apk回调信息 */
class DownloadStatusCallback implements SdkCallback
{
	DownloadStatusCallback(UpdateListener listener)
	{
		this.listener = listener;
	}

	public void onCallback(int status, String msg, SsjjFNParams params)
	{
		// Any other value, including a missing one, since equalsIgnoreCase(null) is false, counts
		// as a normal update.
		boolean isForce = "1".equalsIgnoreCase(params.get("force"));
		
		if(status == UpdateManager.CODE_DOWNLOAD_START)
		{
			if (isForce)
			{
		        SdkLog.logDebug("cb onForceUpdateLoading() " + msg);
		        listener.onForceUpdateLoading();
			}
			else
			{
		        SdkLog.logDebug("cb onNormalUpdateLoading() " + msg);
		        listener.onNormalUpdateLoading();
			}
		}
		else if(status == UpdateManager.CODE_DOWNLOAD_FINISH)
		{
			if (isForce)
			{
				SdkLog.logDebug("cb onCancelForceUpdate() " + msg);
				listener.onCancelForceUpdate();
			}
			else
			{
				SdkLog.logDebug("cb onCancelNormalUpdate() " + msg);
				listener.onCancelNormalUpdate();
			}
		}
		else if(status == UpdateManager.CODE_ERROR)
		{
	        SdkLog.logDebug("cb onException() " + msg);
	        listener.onException(msg);
		}
		else if(status == UpdateManager.CODE_DOWNLOAD_PROGRESS)
		{
			SdkLog.logDebug("下载完成：" + msg);
		}
	}
	
    private final UpdateListener listener;
}
