/*
 * Collects analytics events and posts them as signed JSON through background tasks. saveEvent
 * keeps events in memory and in SharedPreferences under the main field. uploadStoredEvents moves
 * them into a second field, merging with any batch already waiting there, and sends that batch
 * with the stored uid. reportEvent and reportEventNow send one event straight away. init sets the
 * context that saveUid and getSavedUid need and replaces the thread pool.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.entity.OrderedParams;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tutu.LanguageConfig;

public class EventReporter {
	
	/**
	 * Replaced by init. sendEvent runs its EventReportTask instances here on API 11 and above.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	private Context context;
	private static EventReporter instance;
	/**
	 * In-memory copy of the main stored field. Null or empty means saveEvent reloads it from
	 * preferences on its next call.
	 */
	private ArrayList<JSONObject> events = null;
	static String LOG_FILE_NAME = "event_log_file";
	private static String EVENT_FIELD_KEY = "event_field";
	static String EVENT_FIELD2_KEY = "event_field2";
	
	public static EventReporter getInstance() {
		if (instance == null) {
			synchronized (EventReporter.class) {
				if (instance == null) {
					instance = new EventReporter();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns an empty string, not [], for a null or empty list.
	 */
	private static String toJsonArray(ArrayList<JSONObject> list) {
		if (list == null || list.size() == 0) {
			return "";
		} else {
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				array.put(list.get(i));
			}
			return array.toString();
		}
	}

	/**
	 * Does nothing for blank params or when LanguageConfig has no base URL. Otherwise it wraps
	 * params, itself JSON array text, in an envelope of device, app and account fields and sends
	 * it with a time and a signature.
	 */
	private void sendEvent(Context context, String params,
			boolean sendSavedUid) {
		if (params == null || params.trim().length() == 0) {
			return;
		}

		if (LanguageConfig.udpInitBaseUrl == null || LanguageConfig.udpInitBaseUrl.trim().length() == 0) {
			SdkLog.logDebug("sendEvent hw cancel " + params);
			return;
		}
		// Seconds since the epoch as a string, used both as eventTime and inside the signature.
		String localtime = String.valueOf((int) (System.currentTimeMillis() / 1000));
		JSONObject json = new JSONObject();
		try {
			json.put("eventId", ""+SdkCore2.platformTag);
			json.put("ip", "0");
			json.put("did", SdkCore2.getInstance().getDeviceId());
			json.put("appVersion", SdkCore2.getInstance().getAppVersion());
			json.put("sdkVersion", SdkCore2.getInstance().getSdkVersion());
			json.put("platformId", SdkCore2.platformId);
			// Stored uploads use the uid saved by saveUid; live reports use the current login uid.
			json.put("uid", sendSavedUid ? getSavedUid() : ""+SdkCore2.getInstance().getLoginUid());
			json.put("nickname", "");
			json.put("gameId", SdkCore2.gameId);

			json.put("areaId", "1");
			json.put("serverId", SdkCore2.getInstance().getServerId() + "");
			json.put("os", "android");
			json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			json.put("device", Build.MODEL == null ? "" : Build.MODEL);
			json.put("deviceType", "android");
			json.put("screen", SdkCore2.getInstance().getScreenSize());
			json.put("mno", SdkCore2.getInstance().getMobileOperator());
			json.put("nm", SdkCore2.getInstance().getNetworkName());
			
			json.put("eventTime", localtime);
			json.put("roleLevel", "0");
			json.put("event", params);
			SdkCore2.getInstance().addSimInfo(json);
			json.put("pkg", context == null ? "" : context.getPackageName());
			
			json.put("fnpid", FNConfig.fn_platformId);
			json.put("fnpidraw", SdkCore2.platformId);
			json.put("channelId", SdkCore2.getInstance().getChannel());
			json.put("channelOld", SdkCore2.getInstance().getChannelOld());
			json.put("channelSy", SdkCore2.getInstance().getChannelSy());
		} catch (Exception e) {
			e.printStackTrace();

		}

		final String post_data = json.toString();
		OrderedParams htpc = new OrderedParams();
		htpc.put("time", localtime);
		// flag is the lowercase MD5 of the JSON text followed by the time string and a fixed key,
		// binding the data to the time.
		htpc.put("flag", AppUtils.md5((new StringBuffer(post_data)
				.append(localtime).append("YOUR_SIGN_KEY"))
				.toString()).toLowerCase());
		htpc.put("data", post_data);

		executeTask(new EventReportTask(this, context, htpc,
				params, sendSavedUid), new String[0]);
	}

	/**
	 * Appends each element of a JSON array text to list. A blank string adds nothing, and bad JSON
	 * stops parsing but keeps the items already added.
	 */
	private static void loadEvents(ArrayList<JSONObject> list, String eventField) {
		try {
			if (!TextUtils.isEmpty(eventField)) {
				JSONArray array = new JSONArray(eventField);

				for (int i = 0; i < array.length(); i++) {
					list.add((JSONObject) array.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shutting down the old pool still lets its queued tasks finish; a new pool of five threads
	 * takes over.
	 */
	public void init(Context context) {
		this.context = context;
		if (!executor.isShutdown()) {
			executor.shutdown();
		}
		executor = Executors.newFixedThreadPool(5);
	}

	public void reportEvent(Context context, String type, String position) {
		reportEventNow(context, SdkCore2.platformTag, type, position);

	}

	/**
	 * Skips when context is null. An empty type still records an event, as an empty JSON object.
	 */
	public void saveEvent(Context context, String type, String name, String position) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(LOG_FILE_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		if(events == null || events.size() == 0){
			events = new ArrayList<JSONObject>();
			String eventsJson = sp.getString(EVENT_FIELD_KEY, "");
			loadEvents(events, eventsJson);
		}
		JSONObject event = new JSONObject();
		if (!TextUtils.isEmpty(type)) {
			try {
				 event.put("id", type);
				 event.put("n", name);
				 event.put("v", position);
				 event.put("t", ""+(System.currentTimeMillis()/1000));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Drops only one oldest item per call, so the list holds at most 2001 events after the
		// add.
		if (events.size() > 2000) {
			events.remove(0);
		}
		SdkLog.logDebug("record event:" + type + ", " + name + ", " + position);
		events.add(event);
		JSONArray allEvents = new JSONArray();
		for (int i = 0; i < events.size(); i++) {
			allEvents.put(events.get(i));
		}
		// The whole list is rewritten and committed synchronously on every call.
		String allJson = toJsonArray(events);
		editor.putString(EVENT_FIELD_KEY, allJson);
		editor.commit();
	}

	public <T extends Object, T1 extends Object, T2 extends Object> void executeTask(
			AsyncTask<T, T1, T2> task, T... params) {
		if (Build.VERSION.SDK_INT > 10) {
			try {
				task.executeOnExecutor(executor, params);
			} catch (Throwable e) {
				task.execute(params);
			}
		} else {
			task.execute(params);
		}
	}

	public void saveUid(String uid) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("fncacha03", 0);
		sp.edit().putString("time01", uid).commit();
	}

	public String getSavedUid() {
		if (context == null) {
			return "";
		}
		return context.getSharedPreferences("fncacha03", 0).getString("time01", "");
	}

	/**
	 * Field2 is loaded first so an earlier unsent batch stays ahead of newer events, and only the
	 * newest 3000 are kept; with 3200 events the first 200 go. The batch is written to field2
	 * before the main field is cleared. Resetting events then makes saveEvent reload the now empty
	 * main field.
	 */
	public void uploadStoredEvents(Context context) {
		if (context == null) {
			return;
		}
		String eventStoreField = context.getSharedPreferences(LOG_FILE_NAME, 0).getString(EVENT_FIELD_KEY, "");
		String eventStoredField2 = context.getSharedPreferences(LOG_FILE_NAME, 0).getString(EVENT_FIELD2_KEY, "");
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		loadEvents(list, eventStoredField2);
		loadEvents(list, eventStoreField);
		if (list.size() == 0) {
			return;
		}
		if (list.size() > 3000) {
			int overSize = list.size() - 3000;
			for (int i = overSize; i > 0; i--) {
				list.remove(0);
			}
		}
		String toSendEvent = toJsonArray(list);
		context.getSharedPreferences(LOG_FILE_NAME, 0).edit()
				.putString(EVENT_FIELD2_KEY, toSendEvent).commit();
		context.getSharedPreferences(LOG_FILE_NAME, 0).edit()
				.putString(EVENT_FIELD_KEY, "").commit();
		events = null;
		sendEvent(context, toSendEvent, true);
	
	}

	/**
	 * A blank platformTag sends an array holding one empty object.
	 */
	public void reportEventNow(Context context, String platformTag, String type, String position){
		JSONObject obj = new JSONObject();
		try {
			if(platformTag != null && platformTag.trim().length() > 0){
				obj.put("id", platformTag);
				obj.put("n", type);
				obj.put("v", position);
				obj.put("t", ""+(System.currentTimeMillis()/1000));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(obj);
		
		sendEvent(context, jsonArray.toString(), false);
	}
}
