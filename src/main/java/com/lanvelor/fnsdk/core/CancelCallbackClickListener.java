package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

import tutu.UpdateListener;

class CancelCallbackClickListener implements DialogInterface.OnClickListener
{
	CancelCallbackClickListener(AppUpdater outer, UpdateListener collabCallback)
	{
		owner = outer;
		listener = collabCallback;
	}
	
	/**
	 * Closes the dialog, then reports that a forced update was cancelled. A null listener is
	 * skipped.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		if (listener != null)
			listener.onCancelForceUpdate();
	}

	private final UpdateListener listener;

    final AppUpdater owner;
}
