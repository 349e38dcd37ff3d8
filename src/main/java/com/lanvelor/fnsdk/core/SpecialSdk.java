/*
 * Optionally loads a special platform adapter by class name and installs it as the delegate before
 * running the inherited initPlatform.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SpecialSdk extends DelegatingPlatformAdapter {
	private static SpecialSdk instance = null;

	private SpecialSdk() {}

	public static SpecialSdk getInstance() {
		if (instance == null)
			instance = new SpecialSdk();
		return instance;
	}
	
	@Override
	public void initPlatform(Activity activity, PlatformSdk sdk) {
		PlatformApi delegate = null;
		try {
			String clsName = "com.lanvelor.fnsdk.platform.FNSpecialAdapter";
			Class<?> cls = Class.forName(clsName);
			// Any failure here, including a missing class, leaves delegate null and skips the
			// setup entirely.
			delegate = (PlatformApi) cls.getConstructor().newInstance();
		} catch (Exception ex) {
			// special is optional, just do nothing.
		}
		
		if (delegate != null) {
			setDelegate(delegate);
			
			try {
				super.initPlatform(activity, sdk);
			} catch (Exception ex) {
				// 初始化失败则不使用FNSpecialAdapter
				setDelegate((PlatformApi)null);
			}
		}
	}
}
