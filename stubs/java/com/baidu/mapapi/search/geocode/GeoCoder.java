// Stands in for com.baidu.mapapi.search.geocode.GeoCoder (Baidu map search): a reverse look-up in
// the place table of stubs/places.json. It answers on the main thread with the places within 50 km
// of the position, nearest first (at most 10), and the city of the nearest; RESULT_NOT_FOUND when
// there is none.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.lanbemex.stubs.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

	private static final double RADIUS_M = 50000;
	private static final int MAX_PLACES = 10;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub returns nothing, while the Baidu SDK's reverseGeoCode returns a boolean telling
	 * whether the request went out.
	 */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng at = option.location;
		List<PoiInfo> near = new ArrayList<PoiInfo>();
		if (at != null) {
			for (PoiInfo place : Places.all()) {
				if (Places.distance(at, place.location) <= RADIUS_M) {
					near.add(place);
				}
			}
			Collections.sort(near, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return Double.compare(Places.distance(at, a.location), Places.distance(at, b.location));
				}
			});
		}
		final ReverseGeoCodeResult result = near.isEmpty()
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
						new ArrayList<PoiInfo>(near.subList(0, Math.min(MAX_PLACES, near.size()))));
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
