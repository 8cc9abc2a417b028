/*
 * Holds the type code and, for type 1, the default address in the nested Address. A reader
 * branches on type before touching addressInfo, which can be null for types 2 and 3.
 */
package com.lanbemex.model2;

/**
 * 默认地址: type 1 with addressInfo; 2 addresses but no default; 3 no address at all.
 */
public class DefaultAddress {
	/**
	 * type reads 0 when unset, a value none of the three cases covers.
	 */
	private int type;
	private Address addressInfo;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public Address getAddressInfo() { return addressInfo; }
	public void setAddressInfo(Address addressInfo) { this.addressInfo = addressInfo; }

	/**
	 * Address holds its own id, city id, contact name and phone, street text and door number as
	 * strings. It is static, so it can be built without a DefaultAddress.
	 */
	public static class Address {
		private String addressId;
		private String cityId;
		private String userName;
		private String userPhone;
		private String address;
		private String doorNumber;

		public String getAddressId() { return addressId; }
		public void setAddressId(String addressId) { this.addressId = addressId; }
		public String getCityId() { return cityId; }
		public void setCityId(String cityId) { this.cityId = cityId; }
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		public String getUserPhone() { return userPhone; }
		public void setUserPhone(String userPhone) { this.userPhone = userPhone; }
		public String getAddress() { return address; }
		public void setAddress(String address) { this.address = address; }
		public String getDoorNumber() { return doorNumber; }
		public void setDoorNumber(String doorNumber) { this.doorNumber = doorNumber; }
	}
}
