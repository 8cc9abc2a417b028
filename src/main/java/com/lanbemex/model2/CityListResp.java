/*
 * Wraps the CityListItem entries as a list under data, null until set.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * Reply of CityApi/serviceCityList.json: the cities the service runs in.
 */
public class CityListResp {
	private List<CityListItem> data;

	public List<CityListItem> getData() { return data; }
	public void setData(List<CityListItem> data) { this.data = data; }
}
