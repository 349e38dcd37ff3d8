/*
 * Source values the FNAdapterSSL constructor copies into FNConfig; appid is not copied by it.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfigSSL {
 
	/**
	 * gameid
	 */
	public static String fn_gameId = "YOUR_FN_GAME_ID";
	
	/**
	 * pid
	 */
	public static String fn_platformId = "464";
	
	/**
	 * pidtag
	 */
	public static String fn_platformTag = "app";

	/**
	 * app 对应的appid
	 */
	public static String appid = "";

	
}
