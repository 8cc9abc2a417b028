/*
 * Holds one saved address with a fixed serialVersionUID; every field, coordinates included, is a
 * string as received.
 */
package com.lanbemex.model;

import java.io.Serializable;

/**
 * 常用地址: one saved address of UserAddress.getUserAddressByUid.
 */
public class MyAddressItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id is a string, unlike the int keys of CityVO and CustomerVO.
	 */
	private String id;
	private String name;
	private String phone;
	private String address;
	private String district;
	/**
	 * Latitude and longitude stay strings, so callers must parse them before any numeric use.
	 */
	private String latitude;
	private String longitude;
	/**
	 * cityName is carried on each address, so an address can name a city other than the one chosen
	 * in MyApp.
	 */
	private String cityName;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
}
