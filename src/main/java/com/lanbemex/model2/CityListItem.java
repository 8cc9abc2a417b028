/*
 * Pairs a city id with its name as strings, with no checks or defaults.
 */
package com.lanbemex.model2;

/**
 * One service city of CityApi/serviceCityList.json.
 */
public class CityListItem {
	private String id;
	private String name;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
