/*
 * Dialog button handler whose click takes no action, so the button only gets the dialog's default
 * dismissal.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener
{
	IgnoreClickListener(UpdateManager outer)
	{
		owner = outer;
	}

	public void onClick(DialogInterface dialog,
			int which)
	{

	}

    final UpdateManager owner;
}
