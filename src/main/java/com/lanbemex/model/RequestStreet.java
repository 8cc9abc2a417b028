/*
 * Wraps a single StreetId under data, which stays null until set.
 */
package com.lanbemex.model;

/**
 * Reply of Region.getStreetIdByGeo: the street id of a position.
 */
public class RequestStreet {
	private StreetId data;

	public StreetId getData() { return data; }
	public void setData(StreetId data) { this.data = data; }
}
