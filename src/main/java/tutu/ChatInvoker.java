/*
 * Routes string-named chat calls from the JSON bridge into ChatKit and turns ChatKit's replies
 * into UnityCallback results. invoke parses the JSON, swaps the activity and context entries for
 * the live activity and strips the bridge's own _api_, _id_ and _keep_ keys. It then dispatches by
 * name: init is posted as an InitRunnable, fnchat_init goes through ActivityResolver, and other
 * names go to ChatKit.invoke. PendingResult holds the latest init outcome, so a callback
 * registered by setCallbackInitState after init has finished still receives it. Whether ChatKit is
 * present is checked once and cached in chatStatus.
 */
package tutu;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatKit;
import com.lanvelor.chat.sdk.kit.ChatParam;

import com.lanvelor.fnsdk.core.SdkLog;

import java.util.List;

final class ChatInvoker extends ApiInvokerBase {
	// keeps the last init result and replays it to a callback bound later
	static class PendingResult {
		/**
		 * Sentinel meaning no result yet, so a real result code of -99 would also count as no
		 * result.
		 */
		public final int defaultCode = -99;
		private ChatBack back = null;

		private PendingResult() {
			resultCode = defaultCode;
		}

		ChatParam param = null;
		/**
		 * Delivers the stored result only when a callback is bound; with none bound nothing
		 * happens, and the result waits for a later bind.
		 */
		public void fire() {
			if (back != null) {
				back.onBack(resultCode, message, param);
			}
		}
		/**
		 * Replays the stored result at once if init has already reported; otherwise the callback
		 * waits for the next fire from InitCallback or ChatResultCallback. The param argument is
		 * not stored.
		 */
		public void bind(ChatParam param, ChatBack back) {
			this.back = back;
			if (resultCode != defaultCode) {
				fire();
			}
		}
		String message = "";
		int resultCode = defaultCode;
	}

	/**
	 * Cached ChatKit check: -99 means not yet checked, 1 means present, 0 means absent.
	 */
	private int chatStatus = -99;
	
	PendingResult pending = new PendingResult();

	/**
	 * Adapts ChatKit's ChatBack replies to the bridge. The ChatParam is turned back into
	 * BridgeParams and sent through a UnityCallback built from the api name and request params, so
	 * the reply carries the request's _id_.
	 */
	class ChatBackAdapter implements ChatBack {
		private UnityCallback sink = null;
		
		public ChatBackAdapter(String api, BridgeParams params) {
			sink = newCallback(api, params);
		}
		
		@Override
		public void onBack(int code, String msg, ChatParam param) {
			if (sink != null) {
				BridgeParams data = null;
				if (param != null) {
					data = new BridgeParams();
					data.fromJson(param.toJson());
				}
				
				sink.onResult(code, msg, data);
			}
		}
		
		/**
		 * Keeps the sink registered for more than one reply.
		 */
		public void keepAlive(boolean b) {
			sink.setKeep(b);
		}
	};
	
	private static ChatInvoker instance = new ChatInvoker();
	private ChatInvoker() {}
	protected static ChatInvoker getInstance() {
		return instance;
	}

	/**
	 * Converts a return value into the string handed back to the caller. A ChatParam becomes its
	 * JSON, a list goes through toStringList, anything else uses toString, and null stays null.
	 */
	private String toStringValue(Object ret) {
		String retJson = null;
		if (ret != null) {
			if (ret instanceof ChatParam) {
				retJson = ((ChatParam)ret).toJson().toString();
			} else {
				retJson = ret instanceof List ? 
						toStringList((List<?>)ret) : 
						ret.toString();
			}
		}			
		return retJson;
	}
	
	private boolean checkChatKit() {
		// The check runs once. A Throwable while touching ChatKit, such as a missing class,
		// records 0, so later calls skip ChatKit without trying again.
		if (chatStatus == -99) {
			try {
				boolean exist = ChatKit.class != null;
				chatStatus = exist ? 1 : 0;
			} catch (Throwable t) { t.printStackTrace(); chatStatus = 0; }
		}
		
		return chatStatus == 1;
	}	
	
	@Override
	protected Object convert(Object obj) {
		// Lets the base conversion run first, then unwraps any ChatParam into its JSON form.
		obj = super.convert(obj);
		if (obj instanceof ChatParam) { obj = ((ChatParam)obj).toJson(); }
		
		return obj;
	}

	@Override
	public String invoke(String api, String jsonParam) {
		String retJson = null;
		SdkLog.logDebug("invoke " + api + " " + jsonParam);
		
		BridgeParams params = new BridgeParams();
		params.fromJson(jsonParam);
		// Without ChatKit the caller still gets a -1 result through its UnityCallback, and the
		// method returns null.
		if (! checkChatKit()) {
			final String msg = "invoke " + api + " cancel, no ChatKit...";
			SdkLog.logDebug(msg);
			newCallback(api, params).onResult(-1, msg, null);
		} else {
			if (api != null && ! api.isEmpty()) {
				ChatBackAdapter adapter = new ChatBackAdapter(api, params);
				ChatParam p = new ChatParam();
				p.fromJson(jsonParam);
				
				// replace the serialized placeholders with the current activity
				if (p.get("activity") != null) {
					 p.map().remove("activity");
					 p.putObj("activity", ActivityResolver.getActivity());
				}
				if (p.get("context") != null) {
					 p.map().remove("context");
					 p.putObj("context", ActivityResolver.getActivity());
				}
				
				// Removes the bridge's routing keys so ChatKit receives only the caller's own
				// arguments.
				p.map().remove(UnityCallback.API_KEY);
				p.map().remove(UnityCallback.ID_KEY);
				p.map().remove(UnityCallback.KEEP_KEY);
				if ("init".equalsIgnoreCase(api))
					this.init(p, adapter);				
				else if ("fnchat_init".equalsIgnoreCase(api)) {
					// fnchat_init is handled by ActivityResolver instead of ChatKit.
					// ChatResultCallback answers the caller and also records the outcome in
					// pending.
					pending.param = p;
					Object ret = ActivityResolver.invoke(api, params, new ChatResultCallback(this, adapter));
					retJson = toStringValue(ret);
				} else {
					Object ret = null;
					if ("setCallbackInitState".equalsIgnoreCase(api)) {
						// setCallbackInitState never reaches ChatKit. The adapter is kept alive
						// and bound to pending, so it gets the stored init result now or when init
						// completes, and ret stays null.
						adapter.keepAlive(true);
						pending.bind(p, adapter);
					} else {
						// setCallback*, observe* and set*Listener apis get a kept callback, so one
						// UnityCallback can deliver more than one reply.
						if (api.startsWith("setCallback")) adapter.keepAlive(true);
						else if (api.startsWith("observe")) adapter.keepAlive(true);
						else if (api.startsWith("set") && api.endsWith("Listener")) {
							adapter.keepAlive(true);
						}
						
						ret = ChatKit.invoke(api, p, adapter);
					}
					
					retJson = toStringValue(ret);
				}
			}
		}		
		
		return retJson;
	}
	
	/**
	 * Without ChatKit, reports -1 straight to the callback when there is one. Otherwise it stores
	 * the param in pending and posts an InitRunnable through ActivityResolver.post, so
	 * ChatKit.init runs later and its reply also updates pending.
	 */
	public void init(final ChatParam v, ChatBack callback) {
		if (! checkChatKit()) {
			if (SdkLog.isEnabled())
				SdkLog.logDebug("init cancel, no ChatKit...");
			if (callback != null)
				callback.onBack(-1, "init cancel, no ChatKit...", null);
		} else {
			BridgeParams data = new BridgeParams();
			// This JSON copy of the param seeds the InitCallback's UnityCallback, which reads the
			// request _id_ from it.
			if (v != null) data.fromJson(v.toJson().toString());
			
			pending.param = v;
			ActivityResolver.post(new InitRunnable(this, v, data, callback));
		}
	}	
	
	@Override
	public boolean isSupport(String api) {
		boolean ret = false;
		
		// Returns false when ChatKit is missing or the api name is null or empty.
		if (! checkChatKit()) {
			if (SdkLog.isEnabled()) SdkLog.logDebug("isSupport " + api + " cancel, no ChatKit...");
		} else if (api != null && ! api.isEmpty())
			ret = ChatKit.isSupport(api);
		
		return ret;
	}
}
