/*
 * Dialog button handler. With restart set, it sends message 2 to the owner's handler at once and
 * message 19 ten milliseconds later, so 2 is always queued ahead of 19. Otherwise it opens the
 * cancelable download dialog for the listener.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;
import android.os.Message;

import tutu.UpdateListener;

class ForceRestartClickListener implements DialogInterface.OnClickListener
{
	ForceRestartClickListener(AppUpdater outer, boolean restartApp, UpdateListener listener)
	{
		owner = outer;
		restart = restartApp;
		this.listener = listener;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		if (restart)
		{
			owner.handler.sendEmptyMessage(2);
			final Message message = new Message();
			message.what = 19;
			owner.handler.sendMessageDelayed(message, 10L);
		}
		else
			owner.showDownloadDialogWithCancel(listener);
	}
	
    private final boolean restart;
	private final UpdateListener listener;
    
    final AppUpdater owner;
}
