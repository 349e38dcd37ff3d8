/*
 * Sends string-named calls from the JSON bridge to ActivityResolver and returns their results as
 * strings. invoke replaces activity and context entries with the live activity and builds a
 * UnityCallback from the request. That callback is kept for repeated replies when _keep_ is set or
 * the api starts with setcallback. init chains the caller's callback with a Unity one.
 */
package tutu;

import java.util.List;

final class FnInvoker extends ApiInvokerBase {
	private FnInvoker() {}
	private static FnInvoker instance = new FnInvoker();
	protected static FnInvoker getInstance() { return instance; }

	private String toStringValue(Object ret) {
		String retJson = null;
		if (ret != null) {
				retJson = ret instanceof List ? 
						toStringList((List<?>)ret) : 
						ret instanceof JsonParams ?  ( (JsonParams)ret ).toJson() : ret.toString();
		}			
		return retJson;
	}	
	
	@Override
	public String invoke(String api, String jsonParam) {
		String json = null;
		if (api != null && ! api.isEmpty()) {
			final BridgeParams params = new BridgeParams(jsonParam);
			// Checks both the string and object slots, so an entry given in either form is
			// replaced.
			if (params.get("activity") != null || params.getObj("activity") != null) {
				 params.putObj("activity", ActivityResolver.getActivity());
			}
			if (params.get("context") != null || params.getObj("context") != null) {
				 params.putObj("context", ActivityResolver.getActivity());
			}
			
			UnityCallback callback = newCallback(api, params);
			boolean keep = params.get(UnityCallback.KEEP_KEY, false);
			if (api.toLowerCase().startsWith("setcallback")) keep = true;
			if (keep) callback.setKeep(true);
			
			Object o = ActivityResolver.invoke(api, params, callback);
			json = toStringValue(o);
		}
		
		return json;
	}
	
	public void init(BridgeParams params, BridgeCallback callback) {
		UnityCallback unityCallback = newCallback("init", params);
		// The caller's callback, when not null, runs before the Unity one for the same result.
		ActivityResolver.init(params, new ChainedCallback(this, callback, unityCallback));
	}	
	
	@Override
	public boolean isSupport(String api) {
		return ActivityResolver.isSupport(api);
	}
}
