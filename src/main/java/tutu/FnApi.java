/*
 * Static entry points for the single FnInvoker. GameActivity calls init with the activity, so
 * later invokeString calls reach ActivityResolver through the same invoker.
 */
package tutu;

public class FnApi {	
	public static String invokeString(String api, String json) { return FnInvoker.getInstance().invoke(api, json); }

	public static void init(BridgeParams v, BridgeCallback callback) {
		FnInvoker.getInstance().init(v, callback);
	}
	
	public static boolean isSupport(String api) { return FnInvoker.getInstance().isSupport(api); }

	public static boolean bind(String method, String gameObject) { return FnInvoker.getInstance().bind(method, gameObject); }

	public static boolean invokeBoolean(String api, String json) {
		return FnInvoker.getInstance().invokeBoolean(api, json);
	}	
}
