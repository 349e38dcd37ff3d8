/*
 * Fans share requests and activity lifecycle events out to the registered ShareHandler plugins,
 * held in registration order. Channel-specific calls (share2, getIcon, getName, isEnabled) go to
 * the first handler whose canHandle accepts the channel. init2, release and getSupportList call
 * every handler directly. Lifecycle events and the isFuncSupported and dispatchInvoke queries
 * reach handlers reflectively by method name, and any exception from those reflective calls is
 * swallowed.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.ReflectUtils;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;

public class ShareDispatcher implements ShareHandler {

	/**
	 * Registration order decides which handler wins when several accept the same channel.
	 */
	private final List<ShareHandler> handlers = new ArrayList<ShareHandler>();
	/**
	 * Reused buffer that getSupportList returns; clear empties it along with the handlers.
	 */
	private final List<String> supportList = new ArrayList<String>();
	
	/**
	 * Null handlers are ignored. Adding the same handler twice registers it twice, so every
	 * broadcast would reach it twice.
	 */
	protected void addHandler(ShareHandler handler) {
		if (handler != null) {
			handlers.add(handler);
		}
	}
	
	protected void clear() {
		handlers.clear();
		supportList.clear();
	}
	
	/**
	 * Each lifecycle forwarder from here on invokes the same-named method on every handler by name
	 * and argument types. Failures are caught per handler, so later handlers still receive the
	 * event.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ShareHandler handler : handlers) {
			try {
				ReflectUtils.invokeMethod(handler, "onActivityResult", 
						new Class<?>[]{int.class, int.class, Intent.class}, 
						new Object[]{requestCode, resultCode, data});
			} catch (Exception e) {
			}
		}
	}
	
	public void onDestroy() {
		for (ShareHandler handler : handlers) {
			try {
				ReflectUtils.invokeMethod(handler, "onDestroy", new Class<?>[0], new Object[0]);
			} catch (Exception e) {
			}
		}
	}
	
	public void onNewIntent(Intent intent) {
		for (ShareHandler handler : handlers) {
			try {
				ReflectUtils.invokeMethod(handler, "onNewIntent", new Class<?>[]{Intent.class}, new Object[]{intent});
			} catch (Exception e) {
			}
		}
	}
	
	public void onPause() {
		for (ShareHandler handler : handlers) {
			try {
				ReflectUtils.invokeMethod(handler, "onPause", new Class<?>[0], new Object[0]);
			} catch (Exception e) {
			}
		}
	}
	
	public void onResume() {
		for (ShareHandler handler : handlers) {
			try {
				ReflectUtils.invokeMethod(handler, "onResume", new Class<?>[0], new Object[0]);
			} catch (Exception e) {
			}
		}
	}
	
	public void onStart() {
		for (ShareHandler handler : handlers) {
			try {
				ReflectUtils.invokeMethod(handler, "onStart", new Class<?>[0], new Object[0]);
			} catch (Exception e) {
			}
		}
	}
	
	public void onStop() {
		for (ShareHandler handler : handlers) {
			try {
				ReflectUtils.invokeMethod(handler, "onStop", new Class<?>[0], new Object[0]);
			} catch (Exception e) {
			}
		}
	}
	
	public void onRestart() {
		for (ShareHandler handler : handlers) {
			try {
				ReflectUtils.invokeMethod(handler, "onRestart", new Class<?>[0], new Object[0]);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns true as soon as one handler's isSurportFunc returns TRUE. A null result or an
	 * exception counts as false and the search continues, and with no handlers the answer is
	 * false.
	 */
	public boolean isFuncSupported(String func) {
		for (ShareHandler handler : handlers) {
			Boolean rst = null;
			try
			{
				rst = (Boolean) ReflectUtils.invokeMethod(handler, "isSurportFunc", new Class<?>[]{String.class}, new Object[]{func});
			}
			catch (Exception e) 
			{
				rst = false;
			}
			
			if (rst != null && rst)
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Unlike isFuncSupported, this calls every handler even after one has returned true, so
	 * several may act on the same call. The result is true if any of them returned true.
	 */
	public boolean dispatchInvoke(Activity activity, String func, SsjjFNParams params, final SdkCallback callback)
	{
		boolean res = false;
		for (ShareHandler handler : handlers) {
			Boolean rst = null;
			try
			{
				rst = (Boolean) ReflectUtils.invokeMethod(handler, "invoke", new Class<?>[]{Activity.class, String.class, SsjjFNParams.class, SdkCallback.class}, new Object[]{activity, func, params, callback});
			}
			catch (Exception e) 
			{
				rst = false;
			}
			
			if (!res && rst != null && rst)
			{
				res = true;
			}
		}

		return res;
	}

	@Override
	public void init2(Activity activity) {
		SdkLog.logDebug("share init");
		// Handlers are called directly, in order, with no catch here, so an exception from one
		// skips the rest and reaches the caller.
		for (ShareHandler handler : handlers) {
			handler.init2(activity);
		}
	}

	@Override
	public void share2(Activity activity, String channel, FNShareItem item, ShareCallback callback) {
		SdkLog.logDebug("share -> " + channel);
		SdkLog.logDebug("" + item);
		
		// With no handlers this only logs. The loop then finds nothing, and the not-found branch
		// below reports the failure.
		if (handlers.size() == 0)
		{
			SdkLog.logInfo("share err: 无分享sdk");
		}
		
		boolean found = false;
		// Only the first accepting handler shares; later handlers that also accept the channel are
		// never asked.
		for (ShareHandler handler : handlers) {
			if (handler.canHandle(channel)) {
				found = true;
				handler.share2(activity, channel, item, callback);
				break;
			}
		}
		
		// An unsupported channel is reported through onFailure with a message naming it. With a
		// null callback nothing is reported.
		if (!found) {
			SdkLog.logDebug("not found: " + channel);
			if (callback != null) {
				callback.onFailure(item, "不支持分享到 " + channel);
			}
		}
	}

	@Override
	public boolean canHandle(String channel) {
		for (ShareHandler handler : handlers) {
			if (handler.canHandle(channel)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Bitmap getIcon(String channel) {
		SdkLog.logDebug("share getIcon -> " + channel);
		// Defaults when no handler accepts the channel: a null icon here, an empty name in getName
		// and false in isEnabled.
		Bitmap rst = null;
		for (ShareHandler handler : handlers) {
			if (handler.canHandle(channel))
			{
				rst = handler.getIcon(channel);
				break;
			}
		}
		
		return rst;
	}

	@Override
	public List<String> getSupportList() {
		SdkLog.logDebug("share getSurportList");
		
		// The same list object is cleared, refilled and returned on every call, so a list a caller
		// kept from an earlier call changes too. A channel supported by several handlers appears
		// once per handler, and null lists are skipped.
		supportList.clear();
		for (ShareHandler handler : handlers) {
			List<String> supported = handler.getSupportList();
			if (supported != null) {
				supportList.addAll(supported);
			}
		}
		return supportList;
	}

	@Override
	public void release(Activity activity) {
		SdkLog.logDebug("share release");
		// As in init2, an exception from one handler skips the rest.
		for (ShareHandler handler : handlers) {
			handler.release(activity);
		}
	}

	@Override
	public String getName(String channel) {
		SdkLog.logDebug("share getName -> " + channel);
		String name = "";
		for (ShareHandler handler : handlers) {
			if (handler.canHandle(channel))
			{
				name = handler.getName(channel);
				break;
			}
		}
		return name;
	}

	@Override
	public boolean isEnabled(String channel) {
		boolean rst = false;
		for (ShareHandler handler : handlers) {
			if (handler.canHandle(channel))
			{
				rst = handler.isEnabled(channel);
				break;
			}
		}
		return rst;
	}

}
