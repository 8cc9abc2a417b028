/*
 * Helpers around the app's server calls and booking flow. sortMap orders and URL-encodes
 * parameters, and the MD5 of that string is both the V1 Auth header and a form sign, so both see
 * keys and values the same way. The chosen city lives in three places: the prefs, MyApp.instance
 * and the CityVO table's is_current_city flag. The other methods turn model lists into the arrays
 * that pickers and pagers take, and convert times between text and epoch values and positions
 * between coordinate systems.
 */
package com.lanbemex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.j256.ormlite.dao.Dao;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.CityVO;

import org.apache.http.NameValuePair;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The app's own helpers: request parameters, signatures and headers, the chosen city, and dialogs.
 */
public class MdjUtils {

	/** The current time in seconds. */
	public static String getTimes() {
		// Integer division drops the milliseconds, so 12345678 ms gives "12345".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The map's entries as "key=value" joined by '&', sorted by key, values URL-encoded. */
	public static String sortMap(LinkedHashMap<String, String> map) {
		// Keys sort by String's natural order, which compares UTF-16 code units, so "Z" comes
		// before "a"; the map's insertion order does not matter.
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			// The '&' goes only between pairs, so {b=2, a=1} gives "a=1&b=2" with no leading or
			// trailing separator.
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = map.get(key);
			try {
				// A null value is encoded as empty, giving "key=". URLEncoder uses form encoding,
				// so "a b" becomes "a+b".
				sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			} catch (Exception e) {
				// Reached only when UTF-8 encoding throws; the raw value is then appended, and
				// null becomes the text "null".
				sb.append(key).append('=').append(value);
			}
		}
		return sb.toString();
	}

	public static String jointUrl(String params, String url) {
		// Empty or null params return url unchanged; otherwise the two are joined by one '?', so
		// ("a=1", "/p") gives "/p?a=1".
		return TextUtils.isEmpty(params) ? url : url + "?" + params;
	}

	public static LinkedHashMap<String, String> listToMap(List<NameValuePair> params) {
		// A repeated name overwrites the earlier value but keeps the first position.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (NameValuePair pair : params) {
			map.put(pair.getName(), pair.getValue());
		}
		return map;
	}

	/**
	 * Returns the 32-char lowercase hex of the MD5 of the text's UTF-8 bytes; any failure returns
	 * an empty string.
	 */
	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0–255, so -1 prints as "ff"; %02x keeps the
				// leading zero, so 10 prints as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The Auth header of a V1 call: the MD5 of its sorted parameters. */
	public static String getMDJAuth(LinkedHashMap<String, String> map) {
		// The hash covers sortMap's output exactly, so the values are hashed in their URL-encoded
		// form.
		return md5(sortMap(map));
	}

	/** The sign of a form: the MD5 of its sorted parameters. */
	public static String getSigns(List<NameValuePair> params) {
		// Goes through listToMap, so when a name appears twice only its last value is signed.
		return md5(sortMap(listToMap(params)));
	}

	public static String getMdjUserAgent(Context context) {
		// MyApp's value is used when set; otherwise the sp_ua pref is read, falling back to a
		// fixed default text.
		String ua = MyApp.instance == null ? null : MyApp.instance.getUser_agent();
		return TextUtils.isEmpty(ua) ? SPUtils.getString(context, "sp_ua", "MDJ_ANDROID_USER") : ua;
	}

	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any meta-data value becomes text through String.valueOf, so a missing key gives the
			// text "null"; a missing bundle or a failed lookup gives null.
			return info.metaData == null ? null : String.valueOf(info.metaData.get(key));
		} catch (Exception e) {
			return null;
		}
	}

	/** Keeps the place of the booking: its address and coordinates. */
	public static void setLocation(Context context, String address, double latitude, double longitude) {
		// Coordinates are stored as the text of the double, so 39.9 becomes "39.9", and readers
		// must parse them back.
		SPUtils.putString(context, "sp_address", address);
		SPUtils.putString(context, "sp_lan", latitude + "");
		SPUtils.putString(context, "sp_lon", longitude + "");
	}

	/** Makes the city the chosen one, in the prefs and in MyApp. */
	public static void saveCityAndId(Context context, String name, String id) {
		// MyApp.instance must be non-null here, unlike in getMdjUserAgent, which checks it; the
		// prefs are written before MyApp.
		SPUtils.putString(context, "sp_city_name", name);
		SPUtils.putString(context, "sp_city_id", id);
		MyApp.instance.setCityName(name);
		MyApp.instance.setCityId(id);
	}

	/** "北京市" → "北京". */
	public static String filterCity(String city) {
		// Removes only one trailing 市; null and names without it come back unchanged.
		if (city != null && city.endsWith("市")) {
			return city.substring(0, city.length() - 1);
		}
		return city;
	}

	/** The stored city with this name (or, when the name is null, this code); null when there is none. */
	public static CityVO getCityByNameOrCode(String name, String code, Dao<CityVO, Integer> daoCity) {
		try {
			// A non-null name wins even when a code is also given. Query errors and no match both
			// give null, and with several matches the first row returned is used.
			List<CityVO> list = name != null ? daoCity.queryForEq("name", name) : daoCity.queryForEq("codes", code);
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	public static CityVO getDefaultCity(Dao<CityVO, Integer> daoCity) {
		try {
			// A city counts as current when is_current_city is 1; changeDefaultCity sets 1 on the
			// row with the matching id and 0 on every other row.
			List<CityVO> list = daoCity.queryForEq("is_current_city", 1);
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Rewrites every row with one update each. An exception stops the loop, so rows updated before
	 * it keep their new flag and later rows do not.
	 */
	public static void changeDefaultCity(CityVO city, Dao<CityVO, Integer> daoCity) {
		try {
			for (CityVO vo : daoCity.queryForAll()) {
				vo.setIsCurrentCity(vo.getId() == city.getId() ? 1 : 0);
				daoCity.update(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The pictures' image urls (flag 0) or link urls (flag 1), in order. */
	public static ArrayList<String> transAdvent1(List<com.lanbemex.model.AdventItem> list, int flag) {
		// Flag 0 takes image urls and any other value takes link urls; null urls are kept, so
		// positions match the items.
		ArrayList<String> urls = new ArrayList<String>();
		for (com.lanbemex.model.AdventItem item : list) {
			urls.add(flag == 0 ? item.getImg_url() : item.getLink_url());
		}
		return urls;
	}

	/** The day labels ("2016-06-01 周三") of the free service times. */
	public static String[] transTimeToDay(List<com.lanbemex.model2.SelectServiceTimeItem> list) {
		String[] days = new String[list.size()];
		for (int i = 0; i < days.length; i++) {
			days[i] = list.get(i).getDay() + " " + list.get(i).getWeek();
		}
		return days;
	}

	/** Each day label with its free hours. */
	public static LinkedHashMap<String, String[]> transTimeToHours(List<com.lanbemex.model2.SelectServiceTimeItem> list) {
		LinkedHashMap<String, String[]> map = new LinkedHashMap<String, String[]>();
		// The labels are also the map keys, so two items with the same day and week leave one
		// entry, at the first item's position, holding the later item's hours.
		String[] days = transTimeToDay(list);
		for (int i = 0; i < days.length; i++) {
			// getHours() must be non-null for every item.
			map.put(days[i], list.get(i).getHours().toArray(new String[0]));
		}
		return map;
	}

	/** Today and the next four days as "2016-06-01". */
	public static String[] getNearFiveDays() {
		String[] days = new String[5];
		// Starts at the current moment in the default zone and adds one calendar day per step, so
		// month ends roll over: the 30th of a 30-day month is followed by the 1st.
		java.util.Calendar c = java.util.Calendar.getInstance();
		for (int i = 0; i < days.length; i++) {
			days[i] = new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			c.add(java.util.Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** Today and the next four days as "2016-06-01 周三". */
	public static String[] getNearFiveDays2Week() {
		String[] week = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		String[] days = new String[5];
		java.util.Calendar c = java.util.Calendar.getInstance();
		for (int i = 0; i < days.length; i++) {
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the
			// week array starting at 周日.
			days[i] = new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + week[c.get(java.util.Calendar.DAY_OF_WEEK) - 1];
			c.add(java.util.Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** "2016-06-01 9:00" as epoch seconds; "" when it is no such time. */
	public static String shiftStringToLong(String time) {
		try {
			// The pattern stops at minutes, so the result is whole minutes of the device's time
			// zone expressed in seconds; any parse failure gives an empty string.
			return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000);
		} catch (Exception e) {
			return "";
		}
	}

	/** Epoch milliseconds as "2016-06-01 09:00". */
	public static String getCurrentLongToTime(long time) {
		// Takes milliseconds, unlike the seconds that shiftStringToLong returns, so seconds must
		// be multiplied by 1000 before passing them in.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(time));
	}

	/** A GCJ-02 (Mars) position in Baidu's BD-09 coordinates. */
	public static com.baidu.mapapi.model.LatLng transBd(com.baidu.mapapi.model.LatLng ll) {
		// Works in polar form: z is the distance of (longitude, latitude) from the origin plus a
		// small sine term, and theta is its angle plus a small cosine term.
		double x = ll.longitude, y = ll.latitude, pi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
		// The point is rebuilt from z and theta and shifted by fixed offsets; LatLng takes
		// latitude first, so the sine part becomes the latitude.
		return new com.baidu.mapapi.model.LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/** Shows the dialog at the bottom of the screen, as wide as the screen. */
	public static void setBottomDialog(Dialog dialog) {
		// Gravity and width are set on the window before show(), so the dialog first appears
		// already at the bottom and full width.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
	}

	/** The ads' picture urls (the older ad pages). */
	public static String[] transAdvent(List<com.lanbemex.model.AdventItem> list) {
		return transAdvent(list, 0);
	}

	/** The ads' picture urls (flag 0) or link urls (flag 1). */
	public static String[] transAdvent(List<com.lanbemex.model.AdventItem> list, int flag) {
		return transAdvent1(list, flag).toArray(new String[0]);
	}

	/** The day labels of a beautician's free times. */
	public static String[] transTimeDay(com.lanbemex.model.MaySelectTimeVO vo) {
		// vo.getList() must be non-null; both helpers read it in the same order, so the i-th day
		// label matches the i-th time item.
		return transTimeToDay(vo.getList());
	}

	/** Each day label of a beautician's free times with its free hours. */
	public static LinkedHashMap<String, String[]> transTimeHours(com.lanbemex.model.MaySelectTimeVO vo) {
		return transTimeToHours(vo.getList());
	}

	/** The coupons valid in the city: city_limit "0" (everywhere) or the city's id. */
	public static List<com.lanbemex.model.CouponItem> filterCoupon(List<com.lanbemex.model.CouponItem> list, String cityId) {
		List<com.lanbemex.model.CouponItem> valid = new ArrayList<com.lanbemex.model.CouponItem>();
		for (com.lanbemex.model.CouponItem item : list) {
			// String.valueOf turns a null cityId into the text "null", so with no city only
			// coupons limited to "0" pass; city_limit "12" with cityId "12" also passes.
			if ("0".equals(item.getCity_limit()) || String.valueOf(cityId).equals(item.getCity_limit())) {
				valid.add(item);
			}
		}
		return valid;
	}

	/** One detail row under each coupon: the projects it pays for, and its explanation. */
	public static List<List<com.lanbemex.model.CounponChildItem>> transGroup2Child(List<com.lanbemex.model.CouponItem> list) {
		List<List<com.lanbemex.model.CounponChildItem>> child = new ArrayList<List<com.lanbemex.model.CounponChildItem>>();
		for (com.lanbemex.model.CouponItem item : list) {
			List<String> names = item.getProjectName();
			// A null or empty project list shows as 全部项目 (all projects); otherwise the names are
			// joined with 、.
			String projects = names == null || names.isEmpty() ? "全部项目" : TextUtils.join("、", names);
			// singletonList gives each group exactly one child in a list that cannot be changed,
			// so adapters must not add to it.
			child.add(Collections.singletonList(new com.lanbemex.model.CounponChildItem("可用项目：" + projects, item.getContent())));
		}
		return child;
	}

	/** The beautician's state of an order: 0 to serve, 1 serving, otherwise served. */
	public static CharSequence transBStatus(String status) {
		// Any status other than "0" or "1", null included, reads as served.
		return "0".equals(status) ? "待服务" : "1".equals(status) ? "服务中" : "已服务";
	}

	/** The id of the city an order is for: the chosen city for a booking from home, the rebooked order's city for "again". */
	public static String getCityId(Context context, IntoMapSource source) {
		// Any other source, null included, gives an empty string, and so does a missing pref.
		if (source == IntoMapSource.AGAINSPEAK) {
			return SPUtils.getString(context, "SP_CITY_ID_AGAIN", "");
		}
		return source == IntoMapSource.HOMEBESPEAK ? SPUtils.getString(context, "sp_city_id", "") : "";
	}
}
