/*
 * Tip dialog whose dismiss also calls onDialogDismissed on its UpdateDialog owner, after the
 * normal close.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class PrepareDialog extends TipDialog {
	final UpdateDialog owner;
	
	PrepareDialog(UpdateDialog owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		owner.onDialogDismissed();
	}
}
