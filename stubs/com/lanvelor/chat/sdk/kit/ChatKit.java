package com.lanvelor.chat.sdk.kit;

import android.content.Intent;

/**
 * Stands in for the chat kit SDK (com.lanvelor.chat.sdk.kit.ChatKit), which is not served. A plain
 * stand-in: init succeeds, no chat api is supported (invoke answers -1 through the callback), and
 * the lifecycle hooks have nothing to do.
 */
public class ChatKit {
	public static void init(ChatParam param, ChatBack back) {
		if (back != null)
			back.onBack(1, "succ", param);
	}

	public static boolean isSupport(String api) {
		return false;
	}

	public static Object invoke(String api, ChatParam param, ChatBack back) {
		if (back != null)
			back.onBack(-1, "not support: " + api, param);
		return null;
	}

	public static void onStart() {}

	public static void onResume() {}

	public static void onPause() {}

	public static void onStop() {}

	public static void onRestart() {}

	public static void onDestroy() {}

	public static void onNewIntent(Intent intent) {}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
