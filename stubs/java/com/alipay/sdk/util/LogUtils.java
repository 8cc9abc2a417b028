// Stands in for com.alipay.sdk.util.LogUtils (Alipay SDK): debug log lines go to Logcat.
package com.alipay.sdk.util;

import android.util.Log;

public class LogUtils {

	public static void d(String msg) {
		Log.d("LogUtils", msg);
	}
}
