/*
 * Passes one bridge result to two callbacks in order: first the optional one, skipped when null,
 * then the second, which must not be null.
 */
package tutu;

class ChainedCallback implements BridgeCallback {
	final FnInvoker owner;
	private final BridgeCallback first;
	private final BridgeCallback second;

	ChainedCallback(FnInvoker owner, BridgeCallback callback, BridgeCallback unityCallback) {
		this.owner = owner;
		this.first = callback;
		this.second = unityCallback;
	}

	@Override
	public void onResult(int code, String msg, BridgeParams data) {
		if (first != null) first.onResult(code, msg, data);
		second.onResult(code, msg, data);
	}
}
