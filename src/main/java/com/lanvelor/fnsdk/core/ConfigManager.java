/*
 * Holds per-plugin settings parsed from signed JSON, plus the key lists that plugin classes
 * report. getConfig and isConfigEnabled read cachedConfigs. getConfigValue and isSwitchOn read
 * prefConfigs, which is filled from SharedPreferences on first use. parseConfig checks the sign
 * field against the rest of the text, saves accepted text back to preferences and passes the data
 * field to parsePlugins. attachContext must run first: preference reads and writes do nothing
 * while context is null, and it clears all state through reset.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
	private final String PREF_NAME = "_fn_cfg2_";
	private final String PREF_KEY = "val";
	private static ConfigManager instance = new ConfigManager();
	/**
	 * Package-private, so other code in the package can pass it to parseConfig; this class itself
	 * only clears it.
	 */
	final Map<String, PluginConfig> cachedConfigs = new LinkedHashMap<String, PluginConfig>();
	private final Map<String, PluginConfig> prefConfigs = new LinkedHashMap<String, PluginConfig>();
	private final Map<String, String> cfgKeys = new LinkedHashMap<String, String>();
	private Context context = null;
	/**
	 * Set once start has run, even when nothing was read, so a null context or an empty store is
	 * not retried until reset.
	 */
	private boolean started = false;
	private ConfigManager() {
	}
	
	public static ConfigManager getInstance() {
		return instance;
	}
	
	public void attachContext(Context context) {
		this.context = context;
		reset();
	}
	
	public void storeCfgKeys(String clsName, Object clsObj) {
		String keys = (String)ReflectUtils.invoke(clsObj, "onGetCfgKeys", null, null);
		// The reflective result is cast to String; a null or whitespace-only result, or a blank
		// class name, stores nothing, and a repeated class name replaces its earlier keys.
		if(isBlank(keys) || isBlank(clsName))
			return;
		
		if(SdkLog.isEnabled())
			SdkLog.logDebug("onGetCfgKeys " + clsName + " -> " + keys);
		
		cfgKeys.put(clsName, keys);
	}
	
	public void reportCfgKeys() {
		if(cfgKeys.size()==0)
			return;
		
		JSONObject jo = new JSONObject();
		for(Map.Entry<String, String> entry : cfgKeys.entrySet())
			try {
				jo.put(entry.getKey(), entry.getValue());
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		
		SdkCore2 state = SdkCore2.getInstance();
		state.sendSignedData(jo.toString(), new CallbackForwarder(this));
	}
	
	protected String getConfig(String pluginId, String key) {
		return getValue(cachedConfigs, pluginId, key);
	}
	
	private String getValue(Map<String, PluginConfig> map, String pluginId, String key) {
		if(isBlank(pluginId))
			return null;
		
		if(isBlank(key))
			return null;
			
		PluginConfig pc = map.get(pluginId);
		return (pc == null) ? null : pc.getParam(key);
	}
	
	protected boolean isConfigEnabled(String pluginId) {
		return isPluginEnabled(cachedConfigs, pluginId);
	}
	
	/**
	 * 从手机本地缓存取配置，解析到prefConfigs。
	 */
	private void start() {
		// A null context gives null and an empty store gives "", and parseConfig treats both as
		// blank and returns false.
		String json = readPrefsJson();
		parseConfig(prefConfigs, json);
		started = true;
	}
	
	protected String getConfigValue(String pluginId, String key) {
		if(!started)
			start();
		return getValue(prefConfigs, pluginId, key);
	}
	
	protected boolean isSwitchOn(String serverPlugin) {
		if(!started)
			start();
		return isPluginEnabled(prefConfigs, serverPlugin);
	}
	
	private String readPrefsJson() {
		if(context == null)
			return null;
		
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(PREF_KEY, "");		
	}
	
	private void saveToPrefs(String json) {
		if(isBlank(json) || context == null)
			return;
		
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
			.edit().putString(PREF_KEY, json).commit();
	}
	
	private boolean isBlank(String val) {
		return val==null || val.trim().length()==0;
	}
	
	private boolean isPluginEnabled(Map<String, PluginConfig> map, String pluginId) {
		if(isBlank(pluginId))
			return false;
		
		PluginConfig pc = map.get(pluginId);
		// Only a force value of "1" or "true", in any case, counts; a plugin without force reads
		// as off.
		return (pc == null) ? false : pc.isForced();
	}
	
	boolean parseConfig(Map<String, PluginConfig> result, String json) {
		if(isBlank(json))
			return false;
		
		boolean ok = false;
		int code = -1;
		String data = "";
		boolean verifyOK = false;
		try {
			JSONObject jo = new JSONObject(json);
			// sign and code are required; if either is missing, getString or getInt throws and the
			// catch leaves verifyOK false.
			String sign = jo.getString("sign");
			code = jo.getInt("code");
			String msg = jo.has("msg") ? jo.getString("msg") : null;			
			if(jo.has("data"))
				data = jo.getString("data");
			
			// 去掉sign字段后的内容用于验签
			int start = json.indexOf("\"sign\":\"");
			int end = -1;
			boolean headFlag = false;
			if(start > 1) {
				int head = "\"sign\":\"".length() + start;
				if(json.charAt(start - 1) == ',') {
					head += 1;
					start -= 1;
					headFlag = true;
				}
				
				end = json.indexOf("\"", head);
				if(end < json.length() - 1 && headFlag==false && json.charAt(end + 1) == ',') {
					end += 1;
				}
			}
				
			if(start > 1 && end > start) {
				String left = json.substring(0, start);
				String right = json.substring(end+1, json.length());
				String signData = AppUtils.normalizeJson(left + right);
				// The decoded sign must equal the normalized remaining JSON, ignoring case; a null
				// result leaves verification failed.
				String calcSign = SignatureVerifier.decryptWithPublicKey(sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3APanDqlskE1nH7BpB75m8DE/qPtsQQ2kMN0mgQXvvzQBvW28JBnLQ2hc7syk7nsWr4cQKjYwI2guQuB6BjmJ6AiTewsnuOPAmXbF0BcQB4FmuxLCWhLEa7iDGib6yE1Wk2WB9YHX2I51pFj+z1KvCf1H6Q7Kw7IxfZIXkE60ZQIDAQAB");
				
				if(calcSign != null)
					verifyOK = calcSign.equalsIgnoreCase( signData);
			} else {
				SdkLog.logDebug("cfg2 sign not found");
			}
		} catch (JSONException e) {
			verifyOK = false;
			SdkLog.logDebug("cfg2 json err: " + json + "\n" + e);
		}

		if(verifyOK) {
			// Verified text with code 1 is saved even when its data is "[]" or "{}", which then
			// returns false without adding plugins.
			if(code == 1 && data!=null) {
				saveToPrefs(json);
				if(!data.equalsIgnoreCase("[]") && !data.equalsIgnoreCase("{}")) {
					// result is not cleared first, so plugins with other ids stay and a repeated
					// id is replaced.
					ok = parsePlugins(result, data);
				}
				else
					SdkLog.logDebug("cfg2 data empty");
			} else
				SdkLog.logDebug("cfg2 code = " + code);
		} else
			SdkLog.logDebug("cfg2 sign fail");
		
		return ok;
	}
	
	private boolean parsePlugins(Map<String, PluginConfig> result, String data) {
		if(isBlank(data))
			return false;
		
		StringBuilder sb = new StringBuilder(1024);
		boolean ok = false;
		
		JSONObject jo;
		try {
			jo = new JSONObject(data);
			// A missing plugins key throws and returns false; an empty array counts as success
			// with nothing added.
			JSONArray ja = jo.getJSONArray("plugins");
			if(ja!=null && ja.length()>0) {
				ok = false;
				// ok follows the latest outcome: a valid entry sets it true, an exception sets it
				// false, and a blank id leaves it unchanged. With plugins [A, B] where B throws, A
				// is kept but the method returns false.
				for(int i=0; i<ja.length(); i++) {
					jo = ja.getJSONObject(i);
					PluginConfig pc = new PluginConfig();
					
					try {
						pc.pluginId = jo.getString("id");
						if(jo.has("force"))
							pc.force = jo.getString("force");
						
						sb.append(pc.pluginId).append(" -> ");
						
						if(jo.has("params")) {
							String arrayStr = jo.getString("params");
							// The length check skips "{}" and "[]"; longer array text makes the
							// JSONObject constructor throw, so that entry is not stored.
							if(arrayStr!=null && arrayStr.length()>2) {
								JSONObject jo2 = new JSONObject(arrayStr);
								Iterator<String> it = jo2.keys();
								
								if(it != null)
									while(it.hasNext()) {
										String key = it.next();
										String value = jo2.getString(key);
										
										sb.append("\n").append(key).append(": ").append(value);
										pc.putParam(key, value);
									}
							} else {
								sb.append(" empty");
							}
						}
						
						if(pc.isValid()) {
							result.put(pc.pluginId, pc);
							ok = true;
						}
					} catch(Exception ex) {
						sb.append("" + ex);
						ok = false;
					}
					
					sb.append("\n");
				}

			} else {
				SdkLog.logDebug("cfg2 plugins empty");
				ok = true;
			}
		} catch (JSONException e) {
			ok = false;
			SdkLog.logDebug("cfg2 json err: " + data + "\n" + e);
		}
		
		if(SdkLog.isEnabled()) {
			SdkLog.logDebug("cfg2 " + (ok ? "ok" : "fail"));
			SdkLog.logDebug(sb.toString());
		}
		
		return ok;
	}
	
	public void reset() {
		cfgKeys.clear();
		cachedConfigs.clear();
		prefConfigs.clear();
		started = false;
	}
	
	private class PluginConfig {
		private String pluginId;
		private String force;
		private final Map<String, String> params;
		
		private PluginConfig() {
			params = new LinkedHashMap<String, String>();
		}

		private String getParam(String key) {
			return key==null ? null : params.get(key);
		}
		
		private void putParam(String key, String value) {
			if(key!=null)
				params.put(key, value);
		}
		
		private boolean isForced() {
			return force!=null 
					&& ("1".equalsIgnoreCase(force)
					|| "true".equalsIgnoreCase(force));
		}
		
		private boolean isValid() {
			return pluginId!=null && pluginId.length()>0;
		}
	}
}
