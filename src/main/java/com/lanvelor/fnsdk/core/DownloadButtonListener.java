/*
 * Handles the update dialog's download button. If the APK is already on disk, it installs at once,
 * reports completion to the callback and, for a non-forced update, makes the update dialog
 * cancelable. Otherwise it closes the update dialog and starts a download only when the network is
 * available, showing a short toast when it is not.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

class DownloadButtonListener implements View.OnClickListener
{
	DownloadButtonListener(UpdateManager outer, UpdateManager.UpdateInfo item, Activity activity, SdkCallback callback)
	{
		owner = outer;
		this.item = item;
		this.activity = activity;
		this.callback = callback;
	}

	public void onClick(View view)
	{
        if (item.isApkDownloaded())
        {
            owner.installUpdate(activity, item.params);

            SdkLog.logInfo("已下载完成，不用重新下载");
            
            if(callback != null)
            {
            	callback.onCallback(UpdateManager.CODE_DOWNLOAD_PROGRESS, "下载完成", item.params);
            }

            if (!item.isForceUpdate())
                owner.updateDialog.setCancelable(true);
        }
        else
        {
            if (AppUtils.isNetworkAvailable(activity))
            {
                owner.dismissUpdateDialog();
                owner.startDownload(activity, item, callback);
            }
            else
            {
                Toast.makeText(activity, "网络已中断，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }
	}
	
	private final UpdateManager.UpdateInfo item;
	private final Activity activity;
	private final SdkCallback callback;

    final UpdateManager owner;
}
