/*
 * On any click, passes the APK at the owner's updateInfo.apkPath to AppUtils.installApk, using the
 * owner's context.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

import com.lanvelor.fnsdk.core.AppUtils;

class DownloadClickListener implements View.OnClickListener {
	final UpdateDialog owner;
	
	DownloadClickListener(UpdateDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.installApk(owner.context, owner.updateInfo.apkPath);
	}
}
