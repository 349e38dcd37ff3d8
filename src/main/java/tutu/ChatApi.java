/*
 * Static entry points for the chat bridge. Each call goes to the single ChatInvoker instance, so
 * every caller shares its state, such as the stored init result.
 */
package tutu;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatParam;

public class ChatApi {	
	public static String invokeString(String api, String json) { return ChatInvoker.getInstance().invoke(api, json); }

	public static void init(ChatParam v, ChatBack callback) {
		ChatInvoker.getInstance().init(v, callback);
	}
	
	public static boolean isSupport(String api) { return ChatInvoker.getInstance().isSupport(api); }

	public static boolean bind(String method, String gameObject) { return ChatInvoker.getInstance().bind(method, gameObject); }

	public static boolean invokeBoolean(String api, String json) {
		return ChatInvoker.getInstance().invokeBoolean(api, json);
	}	
}
