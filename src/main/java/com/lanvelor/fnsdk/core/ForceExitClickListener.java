/*
 * Dialog button handler that dismisses the dialog, sets the owner's downloading flag to true, and,
 * if a listener was given, reports a cancelled normal update.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

import tutu.UpdateListener;

class ForceExitClickListener implements DialogInterface.OnClickListener
{
	ForceExitClickListener(AppUpdater outer, UpdateListener listener)
	{
		owner = outer;
		this.listener = listener;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		owner.downloading = true;
		if (listener != null)
			listener.onCancelNormalUpdate();
	}

	private final UpdateListener listener;

    final AppUpdater owner;
}
