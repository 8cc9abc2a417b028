/*
 * Thin wrappers over one private preferences file named by FILE_NAME, fetched again on each call.
 * Every write commits synchronously. The getters return the given default when a key is absent,
 * and the one-argument getString returns null.
 */
package com.lanbemex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. SharedPreferencesUtils reads and writes the same file, so the two share keys.
 */
public class SPUtils {

	public static final String FILE_NAME = "mdj_sp";

	static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		// commit() writes to disk before returning, so calling it on the main thread blocks on
		// file I/O; its boolean result is ignored.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return sp(context).getString(key, null);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}
}
