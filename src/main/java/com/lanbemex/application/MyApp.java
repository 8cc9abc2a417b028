/*
 * Holds process-wide state: static handles to itself and to the database helper, the logged-in
 * user mirrored from the customer table, and the city and user agent read from shared preferences.
 * It also holds flags that screens set and read to pass context between them. onCreate fills
 * instance and mDatabaseHelper before it reads the stored user, because getDao goes through that
 * static helper. saveUser and logout rewrite the customer table first and then the fields in
 * memory, so the two stay in step. Screens register through addActivity and removeActivity so that
 * exit can finish them all.
 */
package com.lanbemex.application;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.lanbemex.dao.DatabaseHelper;
import com.lanbemex.model.CustomerVO;
import com.lanbemex.utils.ComeAddressListFlag;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.IntoMapSource;
import com.lanbemex.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the logged-in user (kept in the customer table), the chosen city, the image loader,
 * the database and the flags that tell screens where a flow came from.
 */
public class MyApp extends Application {

	/**
	 * Assigned in onCreate; until then getInstance returns null.
	 */
	public static MyApp instance;
	public static DatabaseHelper mDatabaseHelper;

	/**
	 * Open screens in registration order; a screen added twice is held twice, and removeActivity
	 * drops only its first occurrence.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private ImageLoader imageLoader;
	private String uid;
	private String phone;
	private String name;
	private String cityId;
	private String cityName;
	private String streetId;
	private String user_agent;
	private ComeOrderFlag comeOrderFlag;
	private ComeAddressListFlag comeAddressListFlag;
	private IntoMapSource mapSource;
	private boolean isPackage;
	private View[] btns;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must be created before storedUser below, which reaches the database through this static
		// field via getDao.
		mDatabaseHelper = new DatabaseHelper(this);
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process singleton, and init must run before any caller of getImageLoad
		// displays an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Null when the key was never saved; the city and the user agent come from preferences,
		// while the user comes from the database.
		cityId = SPUtils.getString(this, "sp_city_id", null);
		cityName = SPUtils.getString(this, "sp_city_name", null);
		user_agent = SPUtils.getString(this, "sp_ua", null);
		// Restores an earlier login; with no stored row, uid, phone, name and streetId stay null.
		CustomerVO user = storedUser();
		if (user != null) {
			uid = user.getUserid();
			phone = user.getPhone();
			name = user.getName();
			streetId = user.getStreetId();
		}
	}

	public static MyApp getInstance() {
		return instance;
	}

	public static DatabaseHelper getmDatabaseHelper() {
		return mDatabaseHelper;
	}

	public Dao<CustomerVO, Integer> getDao() {
		try {
			return mDatabaseHelper.getCustomerVODao();
		} catch (java.sql.SQLException e) {
			// Wraps the checked SQLException so callers need no try block; a failure surfaces as
			// an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	private CustomerVO storedUser() {
		try {
			List<CustomerVO> list = getDao().queryForAll();
			// Only the first row counts; saveUser keeps the table to at most one row by clearing
			// it before each insert.
			return list.isEmpty() ? null : list.get(0);
		} catch (java.sql.SQLException e) {
			return null;
		}
	}

	/** Keeps the user as the one customer row, so the login survives a restart. */
	public void saveUser(String uid, String phone, String name) {
		try {
			// Deletes every customer row before inserting, so the table never holds more than one
			// user; if create throws after this delete, the table is left empty.
			getDao().deleteBuilder().delete();
			CustomerVO vo = new CustomerVO();
			vo.setUserid(uid);
			vo.setPhone(phone);
			vo.setName(name);
			getDao().create(vo);
		} catch (java.sql.SQLException e) {
			throw new RuntimeException(e);
		}
		// The fields in memory change only after the insert succeeds; a thrown exception leaves
		// them as they were.
		this.uid = uid;
		this.phone = phone;
		this.name = name;
	}

	public void logout() {
		try {
			getDao().deleteBuilder().delete();
		} catch (java.sql.SQLException e) {
			throw new RuntimeException(e);
		}
		// Clears the user fields that onCreate restored; cityId and cityName keep the chosen city
		// across logout.
		uid = null;
		phone = null;
		name = null;
		streetId = null;
	}

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCityId() { return cityId; }
	public void setCityId(String cityId) { this.cityId = cityId; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	public void setStreetId(String streetId) { this.streetId = streetId; }
	public String getUser_agent() { return user_agent; }
	public void setUser_agent(String user_agent) { this.user_agent = user_agent; }
	public ComeOrderFlag getComeOrderFlag() { return comeOrderFlag; }
	public void setComeOrderFlag(ComeOrderFlag comeOrderFlag) { this.comeOrderFlag = comeOrderFlag; }
	public ComeAddressListFlag getComeAddressListFlag() { return comeAddressListFlag; }
	public void setComeAddressListFlag(ComeAddressListFlag flag) { this.comeAddressListFlag = flag; }
	public IntoMapSource getMapSource() { return mapSource; }
	public void setMapSource(IntoMapSource mapSource) { this.mapSource = mapSource; }
	public boolean isPackage() { return isPackage; }
	public void setPackage(boolean isPackage) { this.isPackage = isPackage; }
	/** The bottom tab buttons of MainActivity, in tab order. */
	public View[] getBtns() { return btns; }
	public void setBtns(View[] btns) { this.btns = btns; }
	public ImageLoader getImageLoad() { return imageLoader; }

	/**
	 * True on API level 19 and above.
	 */
	public boolean isIskitkat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Returns the ANDROID_ID secure setting; when that is null or empty it returns the fixed
	 * fifteen-digit fallback instead, so callers never receive null or an empty string.
	 */
	public String getImei() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(id) ? "000000000000000" : id;
	}

	public String getVersion() {
		return CommonUtil.getAppVersionName(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Closes every open screen. */
	public void exit() {
		// Iterates over a copy, so a removeActivity call made while screens are finishing cannot
		// break the loop with a ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Empties the list even for screens that never unregister themselves.
		activities.clear();
	}
}
