// Stands in for com.baidu.mapapi.search.core.PoiInfo (Baidu map search): one place found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public enum POITYPE {
		POINT
	}

	public String name;
	public String uid;
	public String address;
	public String city;
	public String phoneNum;
	public String postCode;
	public POITYPE type;
	public LatLng location;
	public boolean isPano;
	public boolean hasCaterDetails;
}
