/*
 * With the APK already on disk, it calls executeDownload again with the same activity, item and
 * callback. Otherwise it reports CODE_DOWNLOAD_FINISH with an empty message, which
 * DownloadStatusCallback maps to a cancel callback.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.view.View;

/**
 * 已下载完成时继续处理安装包，否则关闭更新框并回调取消
 */
class ResumeDownloadListener implements View.OnClickListener
{
	ResumeDownloadListener(UpdateManager outer, UpdateManager.UpdateInfo item, Activity activity, SdkCallback callback)
	{
		owner = outer;
		this.item = item;
		this.activity = activity;
		this.callback = callback;
	}

	public void onClick(View view)
	{
		if(item.isApkDownloaded())
		{
			owner.executeDownload(activity, item, callback);
		}
		else
		{
			owner.dismissUpdateDialog();
			if(callback != null)
			{
				callback.onCallback(UpdateManager.CODE_DOWNLOAD_FINISH, "", item.params);
			}
		}
	}
	
	private final UpdateManager.UpdateInfo item;
	private final Activity activity;
	private final SdkCallback callback;

    final UpdateManager owner;
}
