/*
 * Shared default ids that the FNAdapterSSL constructor overwrites with the FNConfigSSL values.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfig {
 
	/**
	 * gameid
	 */
	public static String fn_gameId = "0";
	
	/**
	 * pid
	 */
	public static String fn_platformId = "0";
	
	/**
	 * pidtag
	 */
	public static String fn_platformTag = "demo";
}
