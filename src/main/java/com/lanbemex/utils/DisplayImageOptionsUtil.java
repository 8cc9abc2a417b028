/*
 * Builds a new options object on each call that asks the image loader to keep every loaded picture
 * both in memory and on disk.
 */
package com.lanbemex.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader options shared by the screens: cached in memory and on disk.
 */
public class DisplayImageOptionsUtil {

	public static DisplayImageOptions getCommonCacheOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
