/*
 * Turns a bridge result into a JSON message for Unity, tagged with the api name, the request's
 * _id_ and, when set, _keep_, so the Unity side can match replies to requests.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkLog;

public class UnityCallback implements BridgeCallback {
	public static final String ID_KEY = "_id_";
	public static final String API_KEY = "_api_";
	public static final String KEEP_KEY = "_keep_";

	private UnityTarget target = null;
	private String api;
	private String id;
	private boolean keep;

	public UnityCallback(String api, BridgeParams nativeParams) {
		this.api = api;
		if (nativeParams != null)
			this.id = nativeParams.get(ID_KEY);
	}	
	
	@Override
	public void onResult(int code, String message, BridgeParams data) {
		final ResultBundle result = new ResultBundle(code, message, data);
		result.put(API_KEY, api);
		result.put(ID_KEY, id);
		if (keep)
			result.put(KEEP_KEY, keep + "");

		// Without a bound target the result is only logged and dropped.
		UnityTarget.Receiver v = target == null ? null : target.getTarget();
		if (v != null) {
			String retJson = result.toJson();
			SdkLog.logDebug("onBack to u3d: " + retJson);
			v.send(retJson);
		} else
			SdkLog.logDebug("onBack to u3d cancel, not found " + api);
	}

	protected void setTarget(UnityTarget target) {
		this.target = target;
	}
	public void setKeep(boolean b) {
		keep = b;
	}
}
