/*
 * Wraps the CityVO entries as a list under data, null until set.
 */
package com.lanbemex.model;

import java.util.List;

/**
 * Reply of Region.getAllCity: the cities.
 */
public class SelectCityResp {
	private List<CityVO> data;

	public List<CityVO> getData() { return data; }
	public void setData(List<CityVO> data) { this.data = data; }
}
