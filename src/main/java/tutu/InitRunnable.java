/*
 * ChatKit.init call posted by ChatInvoker.init to run later. When run, it starts init with an
 * InitCallback built from the request's JSON copy, so the reply also updates the invoker's pending
 * result.
 */
package tutu;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatKit;
import com.lanvelor.chat.sdk.kit.ChatParam;

class InitRunnable implements Runnable {
	final ChatInvoker owner;
	private final ChatParam param;
	private final BridgeParams data;
	private final ChatBack back;

	InitRunnable(ChatInvoker owner, ChatParam param, BridgeParams data, ChatBack back) {
		this.owner = owner;
		this.param = param;
		this.data = data;
		this.back = back;
	}

	@Override
	public void run() {
		ChatKit.init(param, new InitCallback(this, owner, "init", data, back));
	}
}
