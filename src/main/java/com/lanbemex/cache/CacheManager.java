/*
 * Groups the process-wide in-memory caches behind one instance built at class load, so getInstance
 * never returns null and needs no locking to create it. Screens share the home and tab caches
 * through their getters.
 */
package com.lanbemex.cache;

import com.lanbemex.pojo.CityBean;
import com.lanbemex.pojo.PackageBean;
import com.lanbemex.pojo.ProjectOrPackageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存缓存: one instance for the app's life. The lists are kept in place, so an adapter built on a
 * getter's list sees later set calls.
 */
public final class CacheManager {
	private static final CacheManager instance = new CacheManager();
	private final HomeDataCache homeDataCache = new HomeDataCache();
	private final TabProjectListCache tabProjectListCache = new TabProjectListCache();
	private final List<CityBean> cityList = new ArrayList<CityBean>();
	private final List<PackageBean> packageList = new ArrayList<PackageBean>();
	// 统计用: the project and package whose pay page is counted; nothing sets them yet.
	private final ProjectOrPackageBean statisticsProjectBean = new ProjectOrPackageBean();
	private final ProjectOrPackageBean statisticsPackageBean = new ProjectOrPackageBean();

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return instance;
	}

	public HomeDataCache getHomeDataCache() {
		return homeDataCache;
	}

	public TabProjectListCache getTabProjectListCache() {
		return tabProjectListCache;
	}

	public List<CityBean> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityBean> list) {
		// Clears and then copies; a null argument makes addAll throw after the old entries are
		// already gone, and the caller's list is not kept, so later changes to it do not show
		// here.
		cityList.clear();
		cityList.addAll(list);
	}

	public List<PackageBean> getPackageList() {
		return packageList;
	}

	public void setPackageList(List<PackageBean> list) {
		// Same replace-in-place rule as setCityList.
		packageList.clear();
		packageList.addAll(list);
	}

	public ProjectOrPackageBean getStatisticsProjectBean() {
		return statisticsProjectBean;
	}

	public ProjectOrPackageBean getStatisticsPackageBean() {
		return statisticsPackageBean;
	}
}
