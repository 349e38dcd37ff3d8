package com.lanvelor.fnsdk.core;

import tutu.UpdateListener;

/** 下载apk回调信息 */
class DownloadStatusCallback implements SdkCallback
{
	DownloadStatusCallback(UpdateListener collabCallback)
	{
		listener = collabCallback;
	}

	public void onCallback(int status, String msg, SsjjFNParams params)
	{
		boolean isForce = "1".equalsIgnoreCase(params.get("force"));
		
		if(status == UpdateManager.CODE_DOWNLOAD_START)
		{
			if (isForce)
			{
		        Logger.logDebug("cb onForceUpdateLoading() " + msg);
		        listener.onForceUpdateLoading();
			}
			else
			{
		        Logger.logDebug("cb onNormalUpdateLoading() " + msg);
		        listener.onNormalUpdateLoading();
			}
		}
		else if(status == UpdateManager.CODE_DOWNLOAD_FINISH)
		{
			if (isForce)
			{
				Logger.logDebug("cb onCancelForceUpdate() " + msg);
				listener.onCancelForceUpdate();
			}
			else
			{
				Logger.logDebug("cb onCancelNormalUpdate() " + msg);
				listener.onCancelNormalUpdate();
			}
		}
		else if(status == UpdateManager.CODE_ERROR)
		{
	        Logger.logDebug("cb onException() " + msg);
	        listener.onException(msg);
		}
		else if(status == UpdateManager.CODE_DOWNLOAD_PROGRESS)
		{
			Logger.logDebug("下载完成：" + msg);
		}
	}
	
    private final UpdateListener listener;
}
