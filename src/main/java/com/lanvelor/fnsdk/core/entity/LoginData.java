/*
 * Carries the user and role identifiers, copied by key from an SsjjFNParams, and can report which
 * of those values are blank.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.SsjjFNParams;

public class LoginData extends SsjjFNParams {

	private static final long serialVersionUID = 1637578954003743303L;

	
	/**
	 * 用户id
	 */
	public String uid;
	/**
	 * 角色id
	 */
	public String roleId;
	/**
	 * 角色名称
	 */
	public String roleName;
	/**
	 * 角色等级
	 */
	public String roleLevel;
	/**
	 * 服务器id
	 */
	public String serverId;
	/**
	 * 服务器名称
	 */
	public String serverName;

	public LoginData() {
	}

	public LoginData(SsjjFNParams params) {
		fromParams(params);
	}

	private boolean checkVal(String str) {

		return (str != null) && (str.trim().length() > 0);
	}

	/**
	 * Works like checkVal but also rejects "0", so an id of "0" counts as missing.
	 */
	private boolean checkVal2(String str) {

		return (str != null) && (str.trim().length() > 0) && (!"0".equalsIgnoreCase(str));
	}

	public void fromParams(SsjjFNParams params) {
		uid = params.get("uid");

		roleId = params.get("roleId");
		roleName = params.get("roleName");
		roleLevel = params.get("roleLevel");

		serverId = params.get("serverId");
		serverName = params.get("serverName");
	}

	/**
	 * Returns one line per failing field, or an empty string when all pass; for example, uid "0"
	 * with a null roleName gives "\nuid: 0\nroleName: null".
	 */
	public String getErrMsg() {
		String ret = "";

		if (!checkVal2(uid)) {
			ret += "\nuid: " + uid;
		}
		if (!checkVal2(roleId)) {
			ret += "\nroleId: " + roleId;
		}
		if (!checkVal(roleName)) {
			ret += "\nroleName: " + roleName;
		}
		if (!checkVal(roleLevel)) {
			ret += "\nroleLevel: " + roleLevel;
		}
		if (!checkVal(serverId)) {
			ret += "\nserverId: " + serverId;
		}
		if (!checkVal(serverName)) {
			ret += "\nserverName: " + serverName;
		}

		return ret;
	}

	/**
	 * 是否有效数据
	 */
	public boolean isAvail() {
		// Checks uid only and, unlike getErrMsg, accepts "0", so a record can be available and
		// still report errors.
		return (uid != null) && (uid.trim().length() > 0);
	}

}
