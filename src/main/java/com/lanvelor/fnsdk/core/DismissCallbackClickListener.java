/*
 * Dialog button handler that dismisses the dialog and, if a listener was given, reports that the
 * user cancelled a normal, non-forced update.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

import tutu.UpdateListener;

class DismissCallbackClickListener implements DialogInterface.OnClickListener
{
	DismissCallbackClickListener(AppUpdater outer, UpdateListener listener)
	{
		owner = outer;
		this.listener = listener;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		if (listener != null)
			listener.onCancelNormalUpdate();
	}

	private final UpdateListener listener;

    final AppUpdater owner;
}
