/*
 * Single-method callback that receives a state code, a message and optional parameters.
 */
package com.lanvelor.fnsdk.core;

public interface SdkCallback {
	public void onCallback(int state, String msg, SsjjFNParams data);
}
