/*
 * Each method forwards directly to the SPUtils method of the same shape, so a value written
 * through either class is read back by the other under the same key; this class has no int access.
 */
package com.lanbemex.utils;

import android.content.Context;

/**
 * The older name of the preference helpers; it uses SPUtils' file.
 */
public class SharedPreferencesUtils {

	public static void putString(Context context, String key, String value) {
		SPUtils.putString(context, key, value);
	}

	public static String getString(Context context, String key) {
		return SPUtils.getString(context, key);
	}

	public static String getString(Context context, String key, String defValue) {
		return SPUtils.getString(context, key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SPUtils.putBoolean(context, key, value);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return SPUtils.getBoolean(context, key, defValue);
	}
}
