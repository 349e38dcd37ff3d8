/*
 * Message dialog offering the next step of an update, with two constructor flags deciding what
 * follows. Back and the first button close it and, if exitAfterAction is set, restart the update.
 * The first button instead installs an already downloaded APK, leaving the dialog open. The second
 * button closes it, notifies onActionSelected, then calls onResume or onReady depending on
 * exitAfterDownload.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.AppUtils;

class UpdateActionDialog extends MessageDialog {
	final UpdateDialog owner;
	private final boolean exitAfterAction;
	private final boolean exitAfterDownload;
	
	UpdateActionDialog(UpdateDialog updateDialog, Context ctx, int mode, boolean exitAfterAction, boolean exitAfterDownload) {
		super(ctx, mode);
		this.owner = updateDialog;
		this.exitAfterAction = exitAfterAction;
		this.exitAfterDownload = exitAfterDownload;
	}
	
	@Override
	protected void onBack() {
		dismiss();
		owner.onDialogDismissed();
		
		if (exitAfterAction) {
			owner.startUpdate((Activity)context);
		}
	}
	
	@Override
	protected void initDialog() {
		if (owner.updateInfo.isApkDownloaded()) {
			AppUtils.installApk(context, owner.updateInfo.apkPath);
		} else {
			dismiss();
			owner.onDialogDismissed();
			
			if (exitAfterAction) {
				owner.startUpdate((Activity)context);
			}
		}
	}
	
	@Override
	protected void initContent() {
		dismiss();
		owner.onActionSelected();
		
		if (exitAfterDownload) {
			owner.onResume();
		} else {
			owner.onReady();
		}
	}
}
