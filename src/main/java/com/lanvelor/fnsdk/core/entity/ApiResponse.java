/*
 * Parses a JSON reply into a code, a message and a data string, which default to -1, empty and
 * empty.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
	public int code = -1;
	public String message = "";
	public String data = "";
	
	/**
	 * Null input yields a default object, while malformed JSON or a missing "code" is logged and
	 * returns null, so callers must check for both.
	 */
	public static ApiResponse parse(String dataJson) {
		ApiResponse ret = new ApiResponse();
		if (dataJson != null) {
			try {
				JSONObject jres = new JSONObject(dataJson);
				ret.code = jres.getInt("code");
				if (jres.has("msg")) {
					ret.message = jres.getString("msg");
				}
				if (jres.has("data")) {
					ret.data = jres.getString("data");
				}
			} catch (JSONException e) {
				SdkLog.logError("parse err: " + e.getMessage());
				ret = null;
			}
		}
		
		return ret;
	}
}
