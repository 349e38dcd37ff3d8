/*
 * Singleton facade over ShareDispatcher that runs its work through the activity's runOnUiThread.
 * init2 and release flip the initialized flag and post PluginLoadThread or ShareSetupThread, and
 * share2 and shareToList post their own runnables. initHandlers, doShare and setup expose the
 * dispatcher's own init2, share2 and release within this package, bypassing the overrides here.
 * checkInit only logs an error before init2 and never stops the call.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SdkLog;

import java.util.List;

public class ShareManager extends ShareDispatcher {
	
	private static ShareManager instance = new ShareManager();
	private boolean initialized = false;
	
	private ShareManager() {
		
	}
	
	public static ShareManager getInstance() {
		return instance;
	}
	
	private void checkInit(String method) {
		if (!initialized) {
			SdkLog.logError(method + ": " + "请先调用分享初始化接口 FNShare.getInstance().init(activity);");
		}
	}
	
	@Override
	public void init2(final Activity activity) {
		// The flag is set before posting, so a second init2 made before the plugins load does
		// nothing.
		if (!initialized) {
			initialized = true;
			activity.runOnUiThread(new PluginLoadThread(this, activity));
		}
	}
	
	/**
	 * The dispatcher's own init2, past this class's guard: PluginLoadThread calls it once the
	 * plugins are registered.
	 */
	void initHandlers(Activity activity) {
		super.init2(activity);
	}
	
	@Override
	public void share2(final Activity activity, final String channel, final FNShareItem item, final ShareCallback callback) {
		checkInit("share()");
		// runOnUiThread runs the task at once when already on the UI thread and queues it
		// otherwise.
		activity.runOnUiThread(new ShareExecuteThread(this, item, callback, channel, activity));
	}
	
	public void shareToList(final Activity activity, final List<String> items, final FNShareItem item, final ShareListener listener, final ShareCallback callback) {
		checkInit("share()");
		activity.runOnUiThread(new ShareDialogThread(this, items, listener, item, callback, activity));
	}
	
	/**
	 * Same as the five-argument form with no ShareListener.
	 */
	public void shareToList(final Activity activity, final List<String> items, final FNShareItem item, final ShareCallback callback) {
		shareToList(activity, items, item, null, callback);
	}
	
	/**
	 * Reaches the dispatcher's routing directly, bypassing this class's UI-thread hop and init
	 * check.
	 */
	void doShare(Activity activity, String channel, FNShareItem item, ShareCallback callback) {
		super.share2(activity, channel, item, callback);
	}
	
	@Override
	public List<String> getSupportList() {
		checkInit("getSurportList()");
		return super.getSupportList();
		
	}
	
	@Override
	public void release(Activity activity) {
		// Runs only while initialized and clears the flag first, so a later init2 can load the
		// plugins again.
		if (initialized) {
			initialized = false;
			activity.runOnUiThread(new ShareSetupThread(this, activity));
		}
	}
	
	/**
	 * Runs the dispatcher's release on every handler, bypassing this class's flag check.
	 */
	void setup(Activity activity) {
		super.release(activity);
	}
}
