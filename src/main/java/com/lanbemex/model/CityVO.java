/*
 * Maps each field to a column named in DbConstants.CityVOTable. Changing a column there changes
 * the schema, which DatabaseHelper builds on first creation and rebuilds only when the database
 * version changes.
 */
package com.lanbemex.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lanbemex.dao.DbConstants.CityVOTable;

import java.io.Serializable;

/**
 * A city as the server lists it and the local city table keeps it.
 */
@DatabaseTable(tableName = CityVOTable.TABLE_NAME)
public class CityVO implements Serializable {
	/**
	 * id = true makes the supplied id the primary key, unlike CustomerVO's generated key, so the
	 * id must come from the data and two cities with the same id cannot both be inserted.
	 */
	@DatabaseField(columnName = CityVOTable.COLUMN_ID, id = true)
	private int id;
	@DatabaseField(columnName = CityVOTable.COLUMN_NAME)
	private String name;
	@DatabaseField(columnName = CityVOTable.COLUMN_CODES)
	private String codes;
	/**
	 * available and isCurrentCity are int columns; an unset value is 0, and their meaning is
	 * decided by callers.
	 */
	@DatabaseField(columnName = CityVOTable.COLUMN_AVAILABLE)
	private int available;
	@DatabaseField(columnName = CityVOTable.COLUMN_DESCRIPTION)
	private String description;
	/**
	 * Coordinates are doubles here but strings in CustomerVO and MyAddressItem.
	 */
	@DatabaseField(columnName = CityVOTable.COLUMN_LATITUDE)
	private double latitude;
	@DatabaseField(columnName = CityVOTable.COLUMN_LONGITUDE)
	private double longitude;
	@DatabaseField(columnName = CityVOTable.COLUMN_IS_CURRENT_CITY)
	private int isCurrentCity;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCodes() { return codes; }
	public void setCodes(String codes) { this.codes = codes; }
	public int getAvailable() { return available; }
	public void setAvailable(int available) { this.available = available; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public int getIsCurrentCity() { return isCurrentCity; }
	public void setIsCurrentCity(int isCurrentCity) { this.isCurrentCity = isCurrentCity; }
}
