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
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The map's entries as "key=value" joined by '&', sorted by key, values URL-encoded. */
	public static String sortMap(LinkedHashMap<String, String> map) {
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = map.get(key);
			try {
				sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			} catch (Exception e) {
				sb.append(key).append('=').append(value);
			}
		}
		return sb.toString();
	}

	public static String jointUrl(String params, String url) {
		return TextUtils.isEmpty(params) ? url : url + "?" + params;
	}

	public static LinkedHashMap<String, String> listToMap(List<NameValuePair> params) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (NameValuePair pair : params) {
			map.put(pair.getName(), pair.getValue());
		}
		return map;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The Auth header of a V1 call: the MD5 of its sorted parameters. */
	public static String getMDJAuth(LinkedHashMap<String, String> map) {
		return md5(sortMap(map));
	}

	/** The sign of a form: the MD5 of its sorted parameters. */
	public static String getSigns(List<NameValuePair> params) {
		return md5(sortMap(listToMap(params)));
	}

	public static String getMdjUserAgent(Context context) {
		String ua = MyApp.instance == null ? null : MyApp.instance.getUser_agent();
		return TextUtils.isEmpty(ua) ? SPUtils.getString(context, "sp_ua", "MDJ_ANDROID_USER") : ua;
	}

	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : String.valueOf(info.metaData.get(key));
		} catch (Exception e) {
			return null;
		}
	}

	/** Keeps the place of the booking: its address and coordinates. */
	public static void setLocation(Context context, String address, double latitude, double longitude) {
		SPUtils.putString(context, "sp_address", address);
		SPUtils.putString(context, "sp_lan", latitude + "");
		SPUtils.putString(context, "sp_lon", longitude + "");
	}

	/** Makes the city the chosen one, in the prefs and in MyApp. */
	public static void saveCityAndId(Context context, String name, String id) {
		SPUtils.putString(context, "sp_city_name", name);
		SPUtils.putString(context, "sp_city_id", id);
		MyApp.instance.setCityName(name);
		MyApp.instance.setCityId(id);
	}

	/** "北京市" → "北京". */
	public static String filterCity(String city) {
		if (city != null && city.endsWith("市")) {
			return city.substring(0, city.length() - 1);
		}
		return city;
	}

	/** The stored city with this name (or, when the name is null, this code); null when there is none. */
	public static CityVO getCityByNameOrCode(String name, String code, Dao<CityVO, Integer> daoCity) {
		try {
			List<CityVO> list = name != null ? daoCity.queryForEq("name", name) : daoCity.queryForEq("codes", code);
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	public static CityVO getDefaultCity(Dao<CityVO, Integer> daoCity) {
		try {
			List<CityVO> list = daoCity.queryForEq("is_current_city", 1);
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			return null;
		}
	}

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

	/** Shows the dialog at the bottom of the screen, as wide as the screen. */
	public static void setBottomDialog(Dialog dialog) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}
}
