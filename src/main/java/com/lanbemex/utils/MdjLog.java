/*
 * Static wrappers over Android error and debug logging that return Log's result.
 */
package com.lanbemex.utils;

import android.util.Log;

public class MdjLog {
	public static int logE( String tag, String msg) {
		return Log.e(tag, msg);
	}
	public static int logD( String tag, String msg) {
		return Log.d(tag, msg);
	}
}
