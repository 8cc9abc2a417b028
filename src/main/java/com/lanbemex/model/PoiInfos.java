/*
 * Holds a search result's address, contact, id and position in plain fields, so lists can keep it
 * without the map library's own object. Each field is independent and changes only through its
 * setter.
 */
package com.lanbemex.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * A place found by the map search, copied out of Baidu's PoiInfo for the address lists.
 */
public class PoiInfos {
	private String address;
	private String city;
	private String name;
	private String phoneNum;
	private String postCode;
	private String uid;
	/**
	 * The position is stored twice, as latitude and longitude strings and as a LatLng. The setters
	 * never sync the two, so whoever fills one form must also fill the other if both are read.
	 */
	private String latitude;
	private String longitude;
	private LatLng location;
	/**
	 * type keeps the map library's own POITYPE enum, so this class still depends on that library.
	 */
	private PoiInfo.POITYPE type;
	/**
	 * Both flags read false when never set.
	 */
	private boolean hasCaterDetails;
	private boolean pano;

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhoneNum() { return phoneNum; }
	public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
	public String getPostCode() { return postCode; }
	public void setPostCode(String postCode) { this.postCode = postCode; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public LatLng getLocation() { return location; }
	public void setLocation(LatLng location) { this.location = location; }
	public PoiInfo.POITYPE getType() { return type; }
	public void setType(PoiInfo.POITYPE type) { this.type = type; }
	public boolean isHasCaterDetails() { return hasCaterDetails; }
	public void setHasCaterDetails(boolean hasCaterDetails) { this.hasCaterDetails = hasCaterDetails; }
	public boolean isPano() { return pano; }
	public void setPano(boolean pano) { this.pano = pano; }
}
