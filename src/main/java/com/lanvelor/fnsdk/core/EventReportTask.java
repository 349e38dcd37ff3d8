/*
 * Posts one event to the event endpoint off the UI thread. doInBackground tries up to three times,
 * and onPostExecute then runs on the UI thread with the last response. On success, it can blank a
 * stored event field in shared preferences.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import tutu.LanguageConfig;

class EventReportTask extends AsyncTask<String, Integer, String>
{
	EventReportTask(EventReporter delegate, Context context, OrderedParams entity, String eventName, boolean resetStorage)
	{
		owner = delegate;
		this.context = context;
		this.entity = entity;
		this.eventName = eventName;
		this.clearOnSuccess = resetStorage;
	}

	@Override
	protected String doInBackground(String... params)
	{
		String url = LanguageConfig.udpInitBaseUrl + "event.php";
		
		String response = "";
        
        // A response of "1" ends the loop; an exception leaves response unchanged. Every failed
        // attempt sleeps 10 seconds, the third included, so three failures take about 30 seconds
        // plus request time.
        for(int i=0; i<3; ++i)
        {
			try
			{
				response = AppUtils.httpRequest(context, url, "POST", entity);
			}
			catch (SsjjFNException e)
			{
				e.printStackTrace();
			}
			
			if("1".equalsIgnoreCase(response))
				break;
			
			// 上报失败，等待
			try
			{
	        	Thread.sleep(10000);
			}
			catch (InterruptedException ie)
			{
			}
        }
        
        return response;
	}
	
	@Override
	protected void onPostExecute(String res)
	{
		if("1".equalsIgnoreCase(res))
		{
			SdkLog.logDebug("event ok: " + eventName);
			
			// Only a task built with resetStorage true blanks EVENT_FIELD2_KEY, and commit writes
			// it synchronously.
			if(clearOnSuccess)
			{
				SharedPreferences pref = context.getSharedPreferences(EventReporter.LOG_FILE_NAME, Context.MODE_PRIVATE);
				pref.edit().putString(EventReporter.EVENT_FIELD2_KEY, "").commit();
			}
		}
	}
	
	final EventReporter owner;
	private final Context context;
	private final OrderedParams entity;
	private final String eventName;
	private final boolean clearOnSuccess;
}
