/*
 * Dialog button handler that dismisses the dialog. For a forced update it then sends message 2 to
 * the owner's handler; otherwise it shows the normal download dialog for the listener.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

import tutu.UpdateListener;

class RestartClickListener implements DialogInterface.OnClickListener
{
	RestartClickListener(AppUpdater outer, boolean force, UpdateListener listener)
	{
		owner = outer;
		isForce = force;
		this.listener = listener;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		if (isForce)
			owner.handler.sendEmptyMessage(2);
		else
			owner.showDownloadDialog(listener);
	}
	
    private final boolean isForce;
	private final UpdateListener listener;
    
    final AppUpdater owner;
}
