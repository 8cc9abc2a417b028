/*
 * Wraps the data array of a validTimeList reply as a list of SelectServiceTimeItem; it stays null
 * until setData runs.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * OrderApi/validTimeList.json and storeApi/validTimeList.json.
 */
public class SelectServiceTimeResp {
	private List<SelectServiceTimeItem> data;

	public List<SelectServiceTimeItem> getData() { return data; }
	public void setData(List<SelectServiceTimeItem> data) { this.data = data; }
}
