// Stands in for com.baidu.mapapi.search.poi.PoiSearch (Baidu map search): searches the place table
// of stubs/places.json for the keyword in the name or address of places in the city (a city name
// matches with or without its suffix, e.g. "北京" and "北京市"), 10 a page, and answers on the main
// thread. No match in the city: AMBIGUOUS_KEYWORD if places elsewhere match, else RESULT_NOT_FOUND;
// a page past the end is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.lanbemex.stubs.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final int PAGE_SIZE = 10;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub returns nothing, while the Baidu SDK's searchInCity returns a boolean telling
	 * whether the search went out.
	 */
	public void searchInCity(PoiCitySearchOption option) {
		String keyword = option.keyword == null ? "" : option.keyword;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		boolean elsewhere = false;
		for (PoiInfo place : Places.all()) {
			if (!place.name.contains(keyword) && !place.address.contains(keyword)) {
				continue;
			}
			if (option.city == null || place.city.contains(option.city) || option.city.contains(place.city)) {
				found.add(place);
			} else {
				elsewhere = true;
			}
		}
		int from = option.pageNum * PAGE_SIZE;
		final PoiResult result;
		if (found.isEmpty()) {
			result = new PoiResult(elsewhere ? SearchResult.ERRORNO.AMBIGUOUS_KEYWORD
					: SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else if (from < 0 || from >= found.size()) {
			result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			result = new PoiResult(SearchResult.ERRORNO.NO_ERROR,
					new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + PAGE_SIZE))));
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
