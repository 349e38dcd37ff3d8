/*
 * Dialog button handler that deletes the item's download files first and then starts a new
 * download through the owner with the same activity and callback.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.DialogInterface;

class RedownloadClickListener implements DialogInterface.OnClickListener
{
    RedownloadClickListener(UpdateManager outer, UpdateManager.UpdateInfo item, Activity activity, SdkCallback callback)
    {
    	owner = outer;
    	this.item = item;
    	this.activity = activity;
    	this.callback = callback;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
        item.deleteFiles();
        owner.startDownload(activity, item, callback);
	}
	
    private final Activity activity;
    private final UpdateManager.UpdateInfo item;
    private final SdkCallback callback;

    final UpdateManager owner;
}
