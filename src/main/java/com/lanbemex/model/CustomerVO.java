/*
 * Maps the user to the customer table through OrmLite, with column names from
 * DbConstants.CustomerVOTable. MyApp reads the first row at startup and rewrites the table on
 * login and logout. A new field needs a column here and a higher database version before existing
 * installs get it.
 */
package com.lanbemex.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lanbemex.dao.DbConstants.CustomerVOTable;

/**
 * The logged-in user, kept as the one row of the local customer table so a login survives a restart.
 */
@DatabaseTable(tableName = CustomerVOTable.TABLE_NAME)
public class CustomerVO {
	/**
	 * generatedId lets the database assign the key on create, so a fresh object needs no id; this
	 * local key is separate from userid.
	 */
	@DatabaseField(columnName = CustomerVOTable.COLUMN_ID, generatedId = true)
	private int id;
	@DatabaseField(columnName = CustomerVOTable.COLUMN_USERID)
	private String userid;
	@DatabaseField(columnName = CustomerVOTable.COLUMN_NAME)
	private String name;
	@DatabaseField(columnName = CustomerVOTable.COLUMN_PHONE)
	private String phone;
	@DatabaseField(columnName = CustomerVOTable.COLUMN_AVATAR)
	private String avatar;
	@DatabaseField(columnName = CustomerVOTable.COLUMN_ADDRESS)
	private String address;
	/**
	 * streetId is restored by MyApp.onCreate and cleared by logout.
	 */
	@DatabaseField(columnName = CustomerVOTable.COLUMN_STREETID)
	private String streetId;
	/**
	 * Coordinates are strings here, while CityVO stores them as doubles.
	 */
	@DatabaseField(columnName = CustomerVOTable.COLUMN_LATITUDE)
	private String latitude;
	@DatabaseField(columnName = CustomerVOTable.COLUMN_LONGITUDE)
	private String longitude;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getStreetId() { return streetId; }
	public void setStreetId(String streetId) { this.streetId = streetId; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
}
