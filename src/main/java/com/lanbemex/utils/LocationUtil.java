/*
 * Each call returns a new option object, so one caller can change it without touching the options
 * another screen holds.
 */
package com.lanbemex.utils;

import com.baidu.location.LocationClientOption;

/**
 * The location settings the screens share: gps on, Baidu coordinates, a fix every second, with the
 * address.
 */
public class LocationUtil {

	public static LocationClientOption getOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		return option;
	}
}
