/*
 * Bridge callback that ignores every result; CustomInvoker passes it to the internal init call.
 */
package tutu;

class NoopCallback implements BridgeCallback {
	final CustomInvoker owner;

	NoopCallback(CustomInvoker owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int code, String msg, BridgeParams data) {}
}
