/*
 * Passes the fnchat_init reply back as chat types. The BridgeParams result becomes a ChatParam and
 * goes to the caller's adapter first; it is then stored as the invoker's pending result and
 * replayed to any bound init-state callback.
 */
package tutu;

import com.lanvelor.chat.sdk.kit.ChatParam;

class ChatResultCallback implements BridgeCallback {
	final ChatInvoker owner;
	private final ChatInvoker.ChatBackAdapter callback;

	ChatResultCallback(ChatInvoker owner, ChatInvoker.ChatBackAdapter callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onResult(int code, String msg, BridgeParams data) {
		ChatParam param = new ChatParam();
		if (data != null) param.fromJson(data.toJson());
		callback.onBack(code, msg, param);

		owner.pending.resultCode = code;
		owner.pending.message = msg;
		owner.pending.param = param;
		owner.pending.fire();
	}
}
