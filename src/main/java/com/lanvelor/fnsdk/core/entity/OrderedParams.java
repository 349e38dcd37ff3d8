/*
 * Keeps string pairs in insertion order by pairing a key list with a Bundle that holds the values;
 * every mutating method here updates both.
 */
package com.lanvelor.fnsdk.core.entity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class OrderedParams {
	public final static int MODE_NONE = 0;
	public final static int MODE_FIRST = 1;
	public final static int MODE_SECOND = 2;

	private Bundle values;
	private List<String> keys;

	public OrderedParams() {
		values = new Bundle();
		keys = new ArrayList<String>();
	}

	public int size() {
		return keys.size();
	}

	public void removeAt(int index) {
		String key = keys.get(index);
		values.remove(key);
		keys.remove(key);
	}

	public void putAll(OrderedParams params) {
		for (int i = 0, count = params.size(); i < count; i++) {
			String key = params.keyAt(i);
			String val = params.valueAt(i);
			put(key, val);
		}

	}

	public void remove(String key) {
		keys.remove(key);
		values.remove(key);
	}

	public void put(String key, String value) {
		// An existing key keeps its position and only its value changes, so the list holds each
		// key once.
		if (keys.contains(key)) {
			values.putString(key, value);
		} else {
			keys.add(key);
			values.putString(key, value);
		}

	}

	public int indexOf(String key) {
		if (keys.contains(key)) {
			return keys.indexOf(key);
		} else {
			return -1;
		}
	}

	public Bundle getBundle() {
		// Returns the live Bundle, so values put through it are not recorded in the key order.
		return values;
	}

	public String keyAt(int index) {
		// An out-of-range index gives an empty string here, whereas valueAt and removeAt throw
		// IndexOutOfBoundsException.
		if ((index < 0) || (index >= keys.size())) {
			return "";
		}
		return keys.get(index);
	}

	public String valueAt(int index) {
		String key = keys.get(index);
		return values.getString(key);
	}

	public String get(String key) {
		return values.getString(key);
	}

	public void clear() {
		keys.clear();
		values.clear();
	}
}
