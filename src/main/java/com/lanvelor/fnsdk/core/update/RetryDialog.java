/*
 * Message dialog whose back and first button only close it. The second button clears cached files,
 * closes the dialog, resets the owner's panel to state 1 at 0 progress, and restarts the update.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

class RetryDialog extends MessageDialog {
	final UpdateDialog owner;
	
	RetryDialog(UpdateDialog updateDialog, Context ctx, int mode) {
		super(ctx, mode);
		this.owner = updateDialog;
	}
	
	@Override
	protected void onBack() {
		dismiss();
		owner.onDialogDismissed();
	}
	
	@Override
	protected void initDialog() {
		dismiss();
		owner.onDialogDismissed();
	}
	
	@Override
	protected void initContent() {
		owner.updateInfo.deleteCachedFiles();
		
		dismiss();
		owner.onDialogDismissed();
		
		owner.view.setProgress(0);
		owner.view.setState(1);
		if(!TextUtils.isEmpty(owner.updateInfo.btnText)&&!TextUtils.isEmpty(owner.updateInfo.jumpLink)){
			owner.view.setPrimaryText(owner.updateInfo.btnText);
		}else{
			owner.view.setPrimaryText("联系客服");
		}
		// The dialog's context must be an Activity, or this cast throws.
		owner.startUpdate((Activity)context);
	}
}
