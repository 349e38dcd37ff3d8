/*
 * Parses server JSON into entries for the exit dialog, pay, login, temporary users and per-plugin
 * settings, plus a server-clock offset. parseConfig replaces earlier values, then calls each
 * registered listener with 1 when the base fields parsed, or 0 when the text was blank or invalid.
 * isTypeEnabled combines an entry's enable flag and start time with the stored server time.
 */
package com.lanvelor.fnsdk.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RemoteConfig: Interface 网络配置
 */
public final class RemoteConfig {
	/**
	 * 初始化匹配的Type：没有
	 */
	public static final int TYPE_NONE = 0;
	
	/**
	 * 初始化匹配的Type：登录
	 */
	public static final int TYPE_LOGIN = 1;
	
	/**
	 * 初始化匹配的Type：退出
	 */
	public static final int TYPE_EXIT = 3;

	private static RemoteConfig instance = null;
	
	protected ConfigEntry exitDialog = null;
	protected ConfigEntry payConfig = null;
	protected ConfigEntry loginConfig = null;
	protected TempUserConfig tempUserConfig = null;
	protected Map<String, ConfigEntry> pluginConfigs = new HashMap<String, RemoteConfig.ConfigEntry>();
	/**
	 * Server time in milliseconds at sync, paired with localSyncTime, the local clock at that
	 * moment; both stay 0 when the reply has no serverTime.
	 */
	protected long serverTimeOffset = 0;
	protected long localSyncTime = 0;
	
	private List<SdkCallback> listeners = new ArrayList<SdkCallback>();
	
	private RemoteConfig() {}
	
	public static RemoteConfig getInstance() {
		if (instance == null) {
			instance = new RemoteConfig();
		}
		return instance;
	}
	
	public void addListener(SdkCallback listener) {
		listeners.add(listener);
	}
	
	/**
	 * A missing or non-numeric field reads as 0.
	 */
	private long getLongField(JSONObject obj, String name) {
		long t = 0;
		try {
			t = obj.getLong(name);
		} catch(JSONException ex) {
		}
		
		return t;
	}
	
	private ConfigEntry parseEntry(JSONObject jo) {
		ConfigEntry entry = null;
		try {
			entry = new ConfigEntry();
			if (jo.has("enable")) {
				entry.enable = jo.getString("enable");
			}
			if (jo.has("msg")) {
				entry.msg = jo.getString("msg");
			}
	
			if (jo.has("startTime")) {
				entry.startTime = getLongField(jo, "startTime") * 1000;
			}
			if (jo.has("servers")) {
				entry.servers = jo.getString("servers");
			}
		} catch (JSONException e) {
			entry = null;
			e.printStackTrace();
		}
	
		return entry;
	}
	
	private ConfigEntry parseEntryByKey(JSONObject json, String key) {
		ConfigEntry result = null;
		try {
			if (json.has(key)) {
				// A missing key gives null; a value that is not an object throws, and the catch
				// also gives null.
				result = parseEntry(json.getJSONObject(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return result;
	}
	
	private TempUserConfig parseTempUser(JSONObject json, String key) {
		TempUserConfig result = null;
		try {
			if (json.has(key)) {
				JSONObject dataJson = json.getJSONObject(key);
				result = new TempUserConfig();
				
				if (dataJson.has("enable")) {
					result.enable = dataJson.getString("enable");
				}
				if (dataJson.has("bindDelay")) {
					result.bindDelay = dataJson.getInt("bindDelay");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return result;
	}
	
	protected void parseConfig(String text) {
		serverTimeOffset = 0;
		localSyncTime = 0;
		exitDialog = null;
		payConfig = null;
		loginConfig = null;
		// tempUserConfig is not cleared here, so it keeps its old value when the text is blank or
		// does not parse.
		pluginConfigs.clear();
		
		int what = 0;
		if (text != null && text.trim().length() != 0) {
	
			// Turns every empty array into an empty object so keys sent as [] parse as objects.
			// "plugins":[] becomes {} and getJSONArray then throws, which is caught after what is
			// already 1.
			String tmp = text.replace("[]", "{}");
			
			try {
				JSONObject json = new JSONObject(tmp);
				exitDialog = parseEntryByKey(json, "exitDlg");
				payConfig = parseEntryByKey(json, "pay");
				loginConfig = parseEntryByKey(json, "login");
				tempUserConfig = parseTempUser(json, "tempUser");
				if (json.has("serverTime")) {
					serverTimeOffset = getLongField(json, "serverTime") * 1000;
					localSyncTime = System.currentTimeMillis();
				}
				// 基本配置解析完成，本次操作成功
				what = 1;
				if (json.has("plugins")) {
					JSONArray ja = json.getJSONArray("plugins");
					ConfigEntry entry = null;
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						// Entries without id are logged and skipped; a repeated id replaces the
						// earlier entry.
						if (jo.has("id")) {
							String id = "" + jo.getString("id");
							entry = parseEntry(jo);
							if (entry != null) {
								pluginConfigs.put(id, entry);
							}
						} else {
							SdkLog.logDebug("err: " + ja);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		notifyListeners(what);
	}
	
	protected void clearAll() {
		pluginConfigs.clear();
		// Listeners are dropped as well, so they must be added again after each init; the other
		// entries are left as they are.
		listeners.clear();
	}

	private void notifyListeners(int what) {
		// The try wraps the whole loop, so an exception from one listener skips the rest.
		try {
			for (SdkCallback listener : listeners)
				if (listener != null)
					listener.onCallback(what, "", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断逻辑：		<br/>
	 * enable不为"0"（或没有配置）时返回false。    <br/>
	 * enable为"0"时：		<br/>
	 *			如果是exit，就返回true	<br/>
	 *			否则startTime已到（按服务器时间校正）才返回true。 		<br/>
	 * type为1是登录，2是支付，3是退出，其它返回false。
	 */
	public boolean isTypeEnabled(int type) {
		ConfigEntry entry = null;
		//获取ConfigEntry
		switch (type) {
		case TYPE_LOGIN:
			entry = loginConfig;
			break;
		// Pay has no constant; the literal 2 selects payConfig.
		case 2:
			entry = payConfig;
			break;
		case TYPE_EXIT:
			entry = exitDialog;
			break;
		default:
			entry = null;
			break;
		}
		
		boolean closed = (entry != null && entry.enable != null && entry.enable
				.equals("0"));
		
		if(closed==false) {
			return false;
		}else{
			if (type == TYPE_EXIT)
				return true;
	
			// 时间没到，就返回false
			if (entry.startTime <= 0)
				return false;
			else if (entry.startTime - System.currentTimeMillis()
					- (serverTimeOffset - localSyncTime) >= 0)
				return false;
			else
				return true;
		}
	}
	
	public class ConfigEntry {
		public String enable = "";
		public String msg = "";
		public long startTime = 0;
		public String servers = null;
	}
	
	class TempUserConfig {
		String enable = "0";
		int bindDelay = 3600;
	}

	/**
	 * Returns the live map, which parseConfig and clearAll clear.
	 */
	public Map<String, ConfigEntry> getPluginConfigs() {
		return pluginConfigs;
	}
	
}
