package com.lanvelor.fnsdk.core;

import java.lang.reflect.Method;

/**
 * Plain reflection for the optional plugin classes (tool and share plugins) that the SDK loads by
 * name.
 */
public class ReflectUtils {

	public static Object getStaticField(String className, String fieldName) throws Exception {
		return Class.forName(className).getField(fieldName).get(null);
	}

	/**
	 * Calls a public method, searched on the object's class and its supers. Throws when the
	 * method is missing or fails.
	 */
	public static Object invokeMethod(Object obj, String name, Class<?>[] types, Object[] args) throws Exception {
		Method method = obj.getClass().getMethod(name, types == null ? new Class<?>[0] : types);
		return method.invoke(obj, args == null ? new Object[0] : args);
	}

	/**
	 * Like invokeMethod, but a missing or failing method gives null.
	 */
	public static Object invoke(Object obj, String name, Class<?>[] types, Object[] args) {
		try {
			return invokeMethod(obj, name, types, args);
		} catch (Exception e) {
			SdkLog.logDebug("invoke " + name + " err: " + e);
			return null;
		}
	}
}
