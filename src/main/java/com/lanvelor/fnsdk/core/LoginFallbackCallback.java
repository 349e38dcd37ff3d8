/*
 * Callback for a guest-login attempt. When the code is 0 and data is present, it asks the
 * GuestManager to build a guest login result for the SDK's current user listener. If that was not
 * attempted or did not succeed, it shows the message in a toast and falls back to a normal SDK
 * login.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.widget.Toast;

import tutu.AccountListener;

class LoginFallbackCallback implements SdkCallback
{
    LoginFallbackCallback(GuestManager manager, Activity activity)
    {
    	owner = manager;
    	this.activity = activity;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams data)
    {
    	boolean cbSuccessed = false;
    	
        if(code == 0 && data != null)
        {
        	msg += "\ndata为空";

        	// 取游客平台的返回信息
        	AccountListener listener = FnSdk.getInstance().getUserListener();
        	cbSuccessed = owner.buildGuestLoginResult(data, listener);
        }

        if(!cbSuccessed)// 无法取得游客平台的数据时，执行一次登陆
        {
            // Prefixing an empty string makes a null msg display as "null" instead of throwing.
            Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
            FnSdk.getInstance().login(activity);
        }
    }

    private final Activity activity;

    final GuestManager owner;
}
