/*
 * Dialog that sends the system back press to its BaseDialog owner's onBack instead of the default
 * cancel-and-dismiss behaviour.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Dialog;
import android.content.Context;

class BackAwareDialog extends Dialog {
	final BaseDialog owner;
	
	BackAwareDialog(BaseDialog owner, Context context, int themeId) {
		super(context, themeId);
		this.owner = owner;
	}
	
	@Override
	public void onBackPressed() {
		owner.onBack();
	}
}
