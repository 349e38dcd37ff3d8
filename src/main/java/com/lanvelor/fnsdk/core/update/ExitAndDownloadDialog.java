/*
 * Message dialog where back and the first button both log a mobile_exit click and close the
 * dialog. The second button logs mobile_download, closes the dialog and starts the download.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

import com.lanvelor.fnsdk.core.EventReporter;

class ExitAndDownloadDialog extends MessageDialog {
	final UpdateDialog owner;
	
	ExitAndDownloadDialog(UpdateDialog updateDialog, Context ctx, int mode) {
		super(ctx, mode);
		this.owner = updateDialog;
	}
	
	@Override
	protected void onBack() {
		EventReporter.getInstance().saveEvent(context, "fn_update", "click", "mobile_exit");
		
		dismiss();
		owner.onDialogDismissed();
	}
	
	@Override
	protected void initDialog() {
		EventReporter.getInstance().saveEvent(context, "fn_update", "click", "mobile_exit");
		
		dismiss();
		owner.onDialogDismissed();
		
	}
	
	@Override
	protected void initContent() {
		EventReporter.getInstance().saveEvent(context, "fn_update", "click", "mobile_download");
		
		// The owner is told about the dismissal before startDownload is called.
		dismiss();
		owner.onDialogDismissed();
		owner.startDownload();
	}

}
