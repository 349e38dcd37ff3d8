/*
 * Background thread that asks the update server whether a newer build exists and reports back
 * through an AppUpdater.UpdateListener. It reads the app's version name and sends a GET request
 * carrying the client id, platform id, package name, version, channels and device id. A response
 * containing versionName has five string fields copied into a Bundle for onSuccess. A request
 * exception, a JSON error, or a null or non-matching response all end in onStart instead.
 */
package com.lanvelor.fnsdk.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckThread2 extends Thread
{
	UpdateCheckThread2(AppUpdater outer, String clientId, AppUpdater.UpdateListener callback)
	{
		owner = outer;
		this.clientId = clientId;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		// version name
        String verName = "";
        try
        {
            // If the package lookup fails, verName stays empty and the request still goes out with
            // an empty app_version.
            PackageInfo packageInfo = owner.context.getPackageManager().getPackageInfo(owner.context.getPackageName(), 0);
            verName = packageInfo.versionName.trim();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
		Bundle bundle = new Bundle();
		
        String str =  owner.updateUrl + "?client_id=" + clientId + "&fnpid=" + SdkCore2.platformId +  "&pkg_name=" + owner.context.getPackageName()
        		+ "&app_version=" +  verName
        		+ "&channel=" + SdkCore2.getInstance().getChannel() + "&channelSy=" + SdkCore2.getInstance().getChannelSy()
        		+ "&did=" + SdkCore2.getInstance().getDeviceId();
		String res;
		try
		{
			SdkLog.logDebug("update start: " + str);
			res = AppUtils.httpRequest(owner.context, str, "GET", null);
			SdkLog.logDebug("update end: " + res);
		}
		catch (Exception e)
		{
			SdkLog.logError("update err: " + e.getMessage());
			callback.onStart();
			return;
		}
		
		// The substring test is a cheap check before parsing; getString throws if any of the five
		// keys is missing, which sends the flow to onStart.
		if (res != null && res.contains("versionName"))
		{
			try
			{
				JSONObject jsonResponse = new JSONObject(res);
				
				bundle.putString("versionName", jsonResponse.getString("versionName"));
				bundle.putString("downloadUrl", jsonResponse.getString("downloadUrl"));
				bundle.putString("forceUpdate", jsonResponse.getString("forceUpdate"));
				bundle.putString("updateDesc", jsonResponse.getString("updateDesc"));
				bundle.putString("sign", jsonResponse.getString("sign"));
			}
			catch (JSONException e)
			{
				SdkLog.logDebug("update err: " + e.getMessage());
				callback.onStart();
				return;
			}
			 
			callback.onSuccess(bundle);
		}
		else
		{
			callback.onStart();
		}
	}
	
	private final String clientId;
	private final AppUpdater.UpdateListener callback;
	
	final AppUpdater owner;
}
