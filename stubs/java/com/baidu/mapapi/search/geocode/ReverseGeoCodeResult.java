// Stands in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (Baidu map search): the places
// near a position, nearest first, and the city of the nearest.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String city;
	}

	private final AddressComponent addressDetail = new AddressComponent();
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(ERRORNO error, List<PoiInfo> poiList) {
		this.error = error;
		this.poiList = poiList;
		if (poiList != null && !poiList.isEmpty()) {
			addressDetail.city = poiList.get(0).city;
		}
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
