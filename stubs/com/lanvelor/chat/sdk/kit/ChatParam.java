package com.lanvelor.chat.sdk.kit;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the chat kit SDK's parameter bag (com.lanvelor.chat.sdk.kit.ChatParam), which is not
 * served: key-value pairs read from and written to a JSON object.
 */
public class ChatParam {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Map<String, Object> map() {
		return values;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void putObj(String key, Object value) {
		values.put(key, value);
	}

	public void fromJson(String json) {
		if (json == null || json.trim().length() == 0)
			return;
		try {
			JSONObject obj = new JSONObject(json);
			for (Iterator<String> it = obj.keys(); it.hasNext();) {
				String key = it.next();
				values.put(key, obj.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			try {
				obj.put(e.getKey(), e.getValue());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return obj;
	}
}
