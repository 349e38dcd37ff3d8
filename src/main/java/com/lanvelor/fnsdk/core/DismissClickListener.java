/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
