/*
 * Parses an OAuth JSON reply into a status, a message, a user id and a name, plus optional
 * linked-account fields from content.ext. Every field starts with a default (code 0, a fixed
 * message, empty strings), and parseJson overwrites them in order.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OauthData {

	/*-----ext字段中,当帐号是外网帐号(已和外网帐号绑定的帐号)时候的相关数据  begin-----*/
	// 用来标示当前帐号,是否是外网帐号
	public boolean isRaw = false;
	// 原生渠道ID(外网帐号ID)
	public String rawUid = "";
	// 原生渠道用户名(外网帐号用户名)
	public String rawName = "";
	// 渠道token
	public String fnToken = "";
	/*-----ext字段中,当帐号是外网帐号(已和外网帐号绑定的帐号)时候的相关数据    end-----*/
	
	/**
	 * 状态
	 */
	public int code = 0;
	/**
	 * 返回的消息
	 */
	public String message = "数据为空";
	/**
	 * 用户id
	 */
	public String uid = "";
	/**
	 * 用户名称
	 */
	public String name = "";

	public OauthData(String dataJson) {
		parseJson(dataJson);
	}
	
	public OauthData() {
	}

	public void parseJson(String dataJson) {
		// Null or blank input leaves every default unchanged, including isRaw as false.
		if ((dataJson == null) || (dataJson.trim().length() == 0)) {
			return;
		}

		try {
			JSONObject data = new JSONObject(dataJson);

			// The reads run in sequence, so a JSONException partway keeps the fields already set
			// and leaves the rest at their defaults; the error is logged and not thrown.
			code = data.getInt("code");
			message = data.getString("msg");

			JSONObject content = data.getJSONObject("content");

			uid = content.getString("uid");
			name = content.getString("name");
			
			// 添加获取外网用户信息 begin
			if (content.has("ext")) {
				JSONObject extJson = content.getJSONObject("ext");
				if (extJson.has("rawUid")) {
					// Only the presence of rawUid sets isRaw; rawName or fntoken alone does not
					// mark the account as external.
					isRaw = true;
					rawUid = extJson.getString("rawUid");
				}
				if (extJson.has("rawName")) {
					rawName = extJson.getString("rawName");
				}
				if (extJson.has("fntoken")) {
					fnToken = extJson.getString("fntoken");
				}
			} 
			// 添加获取外网用户信息 end
		} catch (JSONException e) {
			SdkLog.logError("pause oauth data err: " + e.getMessage());
		}
	}

	/**
	 * 是否是外网用户
	 */
	public boolean isRawAccount() {
		return isRaw;
	}

	/**
	 * 是否有Raw Uid
	 */
	public boolean hasRawUid() {
		return (rawUid != null) && (rawUid.trim().length() > 0);
	}
	
	/**
	 * 是否有Uid
	 */
	public boolean hasUid() {
		return (uid != null) && (uid.trim().length() > 0);
	}
}
