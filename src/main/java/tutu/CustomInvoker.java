/*
 * Serves apis implemented by classes registered at run time in an ApiRegistry. init clears the
 * registry, registers each class named by an apiclass* key, then calls the registered init api
 * with a no-op callback before reporting success. invoke parses the JSON arguments, swaps activity
 * and context entries for the live activity, builds a UnityCallback and calls the registry. When
 * the api is unknown it answers -1 through that callback.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkLog;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class CustomInvoker extends ApiInvokerBase {
	private final ApiRegistry registry = new ApiRegistry();	
	private CustomInvoker() {}
	private static CustomInvoker instance = new CustomInvoker();
	protected static CustomInvoker getInstance() { return instance; }

	@Override
	public boolean isSupport(String api) {
		return registry.hasApi(api);
	}
	@Override
	public String invoke(String api, String jsonParam) {
		String json = null;
		if (api != null && ! api.isEmpty()) {
			Object o = null;
			BridgeParams params = new BridgeParams(jsonParam);
			if (params.get("activity") != null) {
				 params.putObj("activity", ActivityResolver.getActivity());
			}
			if (params.get("context") != null) {
				 params.putObj("context", ActivityResolver.getActivity());
			}
			
			UnityCallback callback = newCallback(api, params);
			// The callback stays registered when the caller set _keep_ or the api name starts with
			// setcallback in any letter case.
			boolean keep = params.get(UnityCallback.KEEP_KEY, false);
			if (api.toLowerCase().startsWith("setcallback")) keep = true;
			if (keep) callback.setKeep(true);
			
			o = invokeInternal(api, params, callback);
			json = toStringValue(o);
		}
		
		return json;
	}	
	
	/**
	 * Lists go through toStringList, JsonParams through toJson and other objects through toString;
	 * null stays null.
	 */
	private String toStringValue(Object ret) {
		String retJson = null;
		if (ret != null) {
				retJson = ret instanceof List ? 
						toStringList((List<?>)ret) : 
						ret instanceof JsonParams ?  ( (JsonParams)ret ).toJson() : ret.toString();
		}			
		return retJson;
	}	
	
	private Object invokeInternal(String api, BridgeParams params, BridgeCallback callback) {
		Object ret = null;
		boolean invoked = false;
		
		if (SdkLog.isEnabled())
			SdkLog.logDebug("FNCustom.invoke " + api + " " + params);
		if (registry.hasApi(api)) {
			invoked = true;
			
			ret = registry.invokeApi(api, params, callback);
		}
		
		if (! invoked && callback != null) callback.onResult(-1, "FNCustom不支持: " + api, params);
		
		return ret;
	}	
	
	public void init(BridgeParams params, BridgeCallback callback) {
		if (SdkLog.isEnabled())
			SdkLog.logDebug("FNCustom.invoke init " + params);
		
		// Running init again drops earlier registrations, so the api set matches the latest
		// params.
		registry.clearApis();
		
		// every key starting with "apiclass" names an api class to register
		if (params != null) {
			Set<Map.Entry<String, String>> sets = params.map().entrySet();
			if (sets != null) {
				for (Map.Entry<String, String> e : sets) {
					if (e.getKey().toLowerCase().startsWith("apiclass")) {
						registry.registerApiClass(e.getValue());						
					}
				}
			}
		}
		
		invokeInternal("init", params, new NoopCallback(this));
		
		// Success is reported even when no api class was registered or no init api exists.
		if (callback != null) callback.onResult(1, "succ", params);
	}	
}
