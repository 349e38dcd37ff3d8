/*
 * Sends clicks on a MessageDialog's three buttons, matched by identity, to initDialog, initContent
 * or onNeutralClick. Clicks from any other view are ignored.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
	final MessageDialog owner;
	
	DialogClickListener(MessageDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (v == owner.views.firstButton) {
			owner.initDialog();
		} else if (v == owner.views.secondButton) {
			owner.initContent();
		} else if (v == owner.views.singleButton) {
			owner.onNeutralClick();
		}
	}
}
