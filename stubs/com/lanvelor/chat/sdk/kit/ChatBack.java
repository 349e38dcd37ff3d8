package com.lanvelor.chat.sdk.kit;

/**
 * Stands in for the chat kit SDK's result callback (com.lanvelor.chat.sdk.kit.ChatBack), which is
 * not served.
 */
public interface ChatBack {
	void onBack(int code, String msg, ChatParam param);
}
