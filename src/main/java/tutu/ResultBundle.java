/*
 * Record of code, message and data that is also a BridgeParams; UnityCallback fills one and turns
 * it into JSON for Unity.
 */
package tutu;

public class ResultBundle extends BridgeParams {
	public int code;
	public String message;
	public BridgeParams data;

	public ResultBundle() {
	}
	public ResultBundle(int code, String message, BridgeParams data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}
	
	public ResultBundle(String json) {
		fromJson(json);
	}
}
