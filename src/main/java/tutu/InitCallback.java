/*
 * Answers ChatKit.init. The caller's ChatBack, if any, gets the result first; then the invoker's
 * pending result is updated and replayed to any callback bound through setCallbackInitState.
 */
package tutu;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatParam;

class InitCallback extends ChatInvoker.ChatBackAdapter {
	final InitRunnable outer;
	private final ChatBack userBack;

	InitCallback(InitRunnable outer, ChatInvoker owner, String api, BridgeParams v, ChatBack back) {
		owner.super(api, v);
		this.outer = outer;
		this.userBack = back;
	}

	@Override
	public void onBack(int code, String msg, ChatParam param) {
		if (userBack != null) userBack.onBack(code, msg, param);

		outer.owner.pending.resultCode = code;
		outer.owner.pending.message = msg;
		outer.owner.pending.param = param;
		outer.owner.pending.fire();
	}
}
