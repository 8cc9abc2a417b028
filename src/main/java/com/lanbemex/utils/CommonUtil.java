/*
 * Stateless static helpers, each standing alone. Most reach a system service, the package manager
 * or the display metrics through the given Context. Parse and lookup failures fall back to a
 * neutral value (0, "", or the input text) instead of throwing.
 */
package com.lanbemex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers the screens share: network state, app version, sizes, keyboard, clipboard and dates.
 */
public class CommonUtil {

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing connectivity service or no active network both count as not connected.
		return info != null && info.isConnected();
	}

	/** The calling class's simple name, the page name for the analytics calls. */
	public static String generateTag() {
		// The frame index is fixed, so calling this through another helper shifts which class is
		// named.
		String name = Thread.currentThread().getStackTrace()[3].getClassName();
		// A name without a dot gives lastIndexOf -1 and is kept whole; a nested class keeps its
		// Outer$Inner form.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Any lookup failure gives null, which the two version getters turn into 0 and "".
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, which becomes 15, and 3 dp gives 4.5 + 0.5, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static String getFormatedDateTime(String pattern, long millis) {
		// Locale.CHINA fixes the names in the output; for example, pattern EEEE gives a Chinese
		// weekday whatever the device locale is.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** Re-formats a time text from one pattern to another; the text itself when it doesn't parse. */
	public static String formatLoToSho(String time, String from, String to) {
		try {
			// For example, "09:30:00" read with "HH:mm:ss" and written with "HH:mm" gives "09:30".
			// Text that does not parse is returned as given.
			return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	public static boolean isExitsSdcard() {
		// True only when storage is mounted read-write; read-only media gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void copyText(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** The time minutes after the start ("09:00" and "90" give "10:30"), in the pattern. */
	public static String getformatTimePoint(String start, String minutes, String pattern) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			// minutes is trimmed and read as a whole number, and a non-number returns start
			// unchanged. Only fields in the pattern show, so with "HH:mm", "23:30" plus "60" gives
			// "00:30" and the day change is lost.
			return format.format(new Date(format.parse(start).getTime() + Long.parseLong(minutes.trim()) * 60000L));
		} catch (Exception e) {
			return start;
		}
	}

	/** The date of a day label ("2016-06-01 周三" gives "2016-06-01"). */
	public static String getOrderData(String day) {
		// A label with no space comes back whole but trimmed; null and an empty label both give
		// "".
		return day == null ? "" : day.trim().split(" ")[0];
	}
}
