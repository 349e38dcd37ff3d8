/*
 * Cancel listener that reports CODE_DOWNLOAD_FINISH to the callback, with a message telling a
 * plain cancel apart from cancelling after the APK was already downloaded.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener
{
    DownloadCancelListener(UpdateManager outer, UpdateManager.UpdateInfo item, SdkCallback callback)
    {
    	owner = outer;
    	this.item = item;
    	this.callback = callback;
	}
	
	public void onCancel(DialogInterface dialog)
	{
		String msg = "取消更新";
		if(item.isApkDownloaded())
			msg = "下载完成，但取消安装";
		if(callback != null)
		{
			callback.onCallback(UpdateManager.CODE_DOWNLOAD_FINISH, "" + msg, item.params);
		}
	}

    private final SdkCallback callback;
    private final UpdateManager.UpdateInfo item;

    final UpdateManager owner;
}
