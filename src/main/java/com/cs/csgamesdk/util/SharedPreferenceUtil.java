/*
 * Stores and reads single values in one private preferences file. The runtime type of the value,
 * or of the default when reading, picks the typed setter or getter.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取, 按值的类型保存
 */
public class SharedPreferenceUtil {

	private static final String FILE_NAME = "cs_sdk";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Boolean, Long, Integer and Float keep their type. Anything else, Double included, is stored
	 * as its toString(), and null stores a null string.
	 */
	public static void savePreference(Context context, String key, Object value) {
		SharedPreferences.Editor editor = get(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply() updates the in-memory copy at once and writes to disk in the background, so a
		// read straight after sees the new value.
		editor.apply();
	}

	/**
	 * The default's type decides which getter runs, so reading a key saved as a boolean with a
	 * String default makes SharedPreferences throw ClassCastException. A null default reads as a
	 * string.
	 */
	public static Object getPreference(Context context, String key, Object defValue) {
		SharedPreferences sp = get(context);
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		}
		return sp.getString(key, defValue == null ? null : defValue.toString());
	}
}
