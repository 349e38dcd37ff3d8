/*
 * Calls release on the owning BaseDialog whenever the Android dialog it is attached to is
 * dismissed.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.DialogInterface;

class DismissCallback implements android.content.DialogInterface.OnDismissListener {
	final BaseDialog owner;

	DismissCallback(BaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.release();
	}
}
