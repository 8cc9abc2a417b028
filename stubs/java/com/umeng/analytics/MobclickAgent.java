// Stands in for com.umeng.analytics.MobclickAgent (Umeng analytics): page and event reports are
// dropped.
package com.umeng.analytics;

import android.content.Context;

/**
 * Every call does nothing here, unlike Umeng, which records the page or event and uploads it.
 */
public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
