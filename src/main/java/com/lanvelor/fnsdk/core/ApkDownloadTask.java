/*
 * Specializes the update manager's download task for an APK. Progress updates drive the owner's
 * progress bar and dialog title. On finish, the task checks the temp file's length and,
 * optionally, its MD5 against the expected signature. It then renames the file to the final APK
 * path and starts the install. Failures are reported through the owner's showUpdateStatus with a
 * state code, and the owner's downloadTask reference is cleared on both finish and cancel.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

import tutu.LanguageConfig;

class ApkDownloadTask extends UpdateManager.DownloadTask
{
	ApkDownloadTask(UpdateManager enclosing, UpdateManager outer, Activity context, String dialogTitle,
			String dialogMsg, ProgressBar progressBar, UpdateManager.UpdateInfo item, SdkCallback callback)
	{
		// enclosing.super(...) is required because DownloadTask is an inner class of
		// UpdateManager; owner is stored separately and is the instance every callback below uses.
		enclosing.super(context, dialogTitle, dialogMsg, progressBar);
		owner = outer;
		
	    this.item = item;
		this.callback = callback;
	}

	@Override
	protected void onDownloadProgress(Integer... values)
	{
		// values[0] is the percentage fed to the progress bar; values[1] and values[2] are
		// formatted by the owner into the title suffix.
		if (!cancelled)
		{
			if (owner.progressBar != null)
			{
				owner.progressBar.setProgress(values[0]);
			}
			if (owner.progressDialog != null)
			{
				String suffix = owner.formatProgress(values[1], values[2]);
				String msg = LanguageConfig.updatingMsg + suffix;
				
				// At exactly 100 the title switches to a processing label with the same suffix,
				// because verification and rename still follow in onDownloadFinished.
				if (values[0] == 100)// 下载完成 ex 正在处理00.82M/00.82M
				{
					msg = "正在处理" + suffix;
				}
				owner.progressDialog.setTitle(msg);
			}
		}
	}
	
	@Override
	protected void onDownloadFinished(Boolean result)
	{
		// Cleared before any of the early returns below, so every finish path drops the owner's
		// reference.
		owner.downloadTask = null;

		if (!this.cancelled && owner.progressDialog != null)
		{	
			File tempFile = new File(savePath);
			// Success needs a positive expected length and a temp file of exactly that size; a
			// partial or oversized file goes to the network-error status.
			boolean ifSuccess = this.totalLength > 0 && tempFile.length() == totalLength;
			
			if (ifSuccess)
			{
	            // 校验安装包
	            if(item.sign != null && item.sign.trim().length() > 10)
	            {
	            	// Verification runs only when the trimmed signature is longer than 10
	            	// characters, and a null or blank MD5 result lets the file through unchecked.
	            	String md5 = AppUtils.fileMd5(tempFile);
	            	if(md5 != null && md5.trim().length() > 0 && !item.sign.equalsIgnoreCase(md5))
	            	{
                		Toast.makeText(activity, "下载成功，但校验失败，请重新下载", Toast.LENGTH_LONG).show();
                		item.deleteFiles();// 删除所有下载的记录文件
	                    owner.showUpdateStatus(activity, UpdateManager.STATE_VERIFY_FAILED, item.params, callback);// 校验未通过
	                    return;
	            	}
	            }
				
				File realFile = new File(item.apkPath);
				// renameTo reports failure by returning false rather than throwing, so this flag
				// alone chooses between installing and the rename-failed status.
				boolean renameSuccess = tempFile.renameTo(realFile);
				SdkLog.logDebug("rename to: " + item.apkPath + " -> " + renameSuccess);
				if (renameSuccess)
				{
					// 已下载完成，直接开启安装
					owner.progressDialog.setTitle(LanguageConfig.downloadDoneTitle + " (" + AppUtils.formatSize(realFile.length()) + ")");// 已下载完成
					owner.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(LanguageConfig.clickInstallLabel);
					owner.installUpdate(activity, item.params);

					if(callback != null)
					{
						// CODE_DOWNLOAD_PROGRESS here marks a finished, installable download;
						// DownloadStatusCallback only logs this code.
						callback.onCallback(UpdateManager.CODE_DOWNLOAD_PROGRESS, "", item.params);
					}
				}
				else
				{
					SdkLog.logError(tempFile.getName() + " 重命名为 " + realFile.getName() + " 失败");
					owner.showUpdateStatus(activity, UpdateManager.STATE_RENAME_FAILED, item.params, callback);
				}
			}
			else
			{
				if (this.cancelled)
				{					
					if(callback != null)
					{
						callback.onCallback(UpdateManager.CODE_DOWNLOAD_FINISH, "" + this.errorMessage, item.params);
					}
				}
				else
				{
					owner.showUpdateStatus(activity, UpdateManager.STATE_NETWORK_ERROR, item.params, callback);
				}
			}
		}
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		owner.downloadTask = null;
	}
	
	private final UpdateManager.UpdateInfo item;
	private final SdkCallback callback;

    final UpdateManager owner;
}
