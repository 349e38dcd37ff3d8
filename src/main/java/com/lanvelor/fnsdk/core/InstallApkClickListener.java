/*
 * Dialog button handler that passes the stored context and file path to AppUtils.installApk; it
 * does not dismiss the dialog itself.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.DialogInterface;

class InstallApkClickListener implements DialogInterface.OnClickListener
{
    InstallApkClickListener(Context context, String filePath)
    {
    	this.context = context;
    	this.filePath = filePath;
	}

	public void onClick(DialogInterface dialog, int which)
	{
        AppUtils.installApk(context, filePath);
    }
    
    private final Context context;
    private final String filePath;
}
