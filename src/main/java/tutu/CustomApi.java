/*
 * Static entry points for the single CustomInvoker. Each method forwards to it, so the apis
 * registered by init are shared by every caller.
 */
package tutu;

public class CustomApi {	
	public static String invokeString(String api, String json) { return CustomInvoker.getInstance().invoke(api, json); }

	public static void init(BridgeParams v, BridgeCallback callback) {
		CustomInvoker.getInstance().init(v, callback);
	}
	
	public static boolean isSupport(String api) { return CustomInvoker.getInstance().isSupport(api); }

	public static boolean bind(String method, String gameObject) { return CustomInvoker.getInstance().bind(method, gameObject); }

	public static boolean invokeBoolean(String api, String json) {
		return CustomInvoker.getInstance().invokeBoolean(api, json);
	}	
}
