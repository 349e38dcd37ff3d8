/*
 * Entry singleton of the SDK. init resets the shared managers, loads the platform adapter by class
 * name, and runs the base and special-adapter setup between the PlatformBridge start and end
 * hooks. invoke and isSurportFunc try ApiDispatcher first and fall back to the SdkCore
 * implementation.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import tutu.ResultListener;

public class FnSdk extends SdkCore {
	private static FnSdk instance = null;
	public static final String SDK_VERSION = "3.1.2.0";

	private FnSdk() {
	}

	public static FnSdk getInstance() {
		if (instance == null) {
			instance = new FnSdk();
		}
		return instance;
	}

	@Override
	public void init(Activity activity, ResultListener listener) {
		long startTime = System.currentTimeMillis();
		
		// Each manager is reset before any platform setup runs.
		RemoteConfig.getInstance().clearAll();
		LoginManager.getInstance().reset();
		ProductIdMapper.getInstance().reset();
		AppLinkConfig.clearConfigs();

		final PlatformBridge pb = PlatformBridge.getInstance();
		pb.initStart(activity);

		// 预初始化
		SdkCore2 sdkState = SdkCore2.getInstance();
		sdkState.initSdk(activity);

		// do the main job
		String clsName = "com.lanvelor.fnsdk.platform.FNAdapter";

		PlatformSdk platform = null;

		try {
			Class cls = Class.forName(clsName);
			// Needs a public no-argument constructor; if loading fails, platform stays null and
			// init carries on with a null main plugin.
			platform = (PlatformSdk) cls.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();

			IllegalArgumentException iae;
			iae = new IllegalArgumentException("not found " + clsName);
			platform = null;
		}

		// setMainPlugin comes before super.init, and SpecialSdk gets the same instance, which may
		// be null.
		setMainPlugin(platform);
		super.init(activity, listener);
		SpecialSdk.getInstance().initPlatform(activity, platform);

		// 入口Activity
		LoginManager.getInstance().setActivity(activity);

		pb.initEnd(activity);
		SdkLog.logDebug("init end, " + (System.currentTimeMillis() - startTime) + "ms");
	}


	@Override
	public boolean invoke(Activity activity, String action, SsjjFNParams params, SdkCallback callback) {
		SdkLog.logDebug("SsjjFNSDK.invoke -> " + action);
		boolean used = ApiDispatcher.dispatchApi(activity, action, params, callback);
		if (used == false)
			used = super.invoke(activity, action, params, callback);
		if (used == false) {
			// When neither handler takes the action, the callback gets state 1 and the
			// unsupported-method message naming the action.
			String msg = "不支持此方法：" + action;
			SdkLog.logDebug(msg);

			if (callback != null)
				callback.onCallback(1, msg, null);
		}

		return used;
	}

	@Override
	public boolean isSurportFunc(String funcName) {
		boolean ret = false;
		ret = ApiDispatcher.isApiAction(funcName);
		if (ret == false)
			ret = super.isSurportFunc(funcName);

		return ret;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The splash is dismissed after the base teardown.
		SplashScreen.dismiss();
	}
}
