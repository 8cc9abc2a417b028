/*
 * Holds one saved address: its id, city, contact, door number, position and default flag. All are
 * strings except the int isDefault, and each has a plain getter and setter.
 */
package com.lanbemex.model2;

import java.io.Serializable;

/**
 * One address of UserApi/addressList.json; passed between screens as an extra, so Serializable.
 */
public class MyAddressListItem implements Serializable {

	/**
	 * The version id stays 1 even when fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String addressId;
	private String address;
	private String cityId;
	private String userName;
	private String userPhone;
	private String doorNumber;
	/**
	 * latitude and longitude are strings; nothing here parses them into numbers or checks their
	 * range.
	 */
	private String latitude;
	private String longitude;
	/**
	 * isDefault is an int that reads 0 when unset. Nothing here ensures only one address in a list
	 * is marked as default.
	 */
	private int isDefault;

	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getDoorNumber() {
		return doorNumber;
	}
	public void setDoorNumber(String doorNumber) {
		this.doorNumber = doorNumber;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
