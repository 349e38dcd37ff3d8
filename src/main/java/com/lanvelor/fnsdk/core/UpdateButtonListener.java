/*
 * Handles the update button. With the APK on disk, it makes a non-forced progress dialog
 * cancelable and bumps the owner's retry count. Once the count reaches one, it closes the progress
 * dialog, shows the redownload dialog and installs; below one it only installs. Without the APK,
 * it closes the progress dialog and offers a redownload.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.view.View;

class UpdateButtonListener implements View.OnClickListener
{
	UpdateButtonListener(UpdateManager outer, UpdateManager.UpdateInfo item, Activity activity, SdkCallback callback)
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
            if (!item.isForceUpdate())
                owner.progressDialog.setCancelable(true);

            // 重试下载
            owner.retryCount++;
            // The counter lives on the owner and persists across clicks, so its starting value
            // decides which branch the first click takes.
            if (owner.retryCount >= 1)
            {
                owner.dismissProgressDialog();
                owner.showRedownloadDialog(activity, item, callback);
                owner.installUpdate(activity, item.params);
            }
            else
            {
            	// 已下载完成，不用开启重新下载
            	owner.installUpdate(activity, item.params);
            }
        }
        else
        {
            owner.dismissProgressDialog();
            owner.showRedownloadDialog(activity, item, callback);
        }
	}
	
	private final UpdateManager.UpdateInfo item;
	private final Activity activity;
	private final SdkCallback callback;
	
    final UpdateManager owner;
}
