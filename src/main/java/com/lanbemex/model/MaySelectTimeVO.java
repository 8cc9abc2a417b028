/*
 * Holds the days as SelectServiceTimeItem objects from the model2 package; this type only carries
 * the list.
 */
package com.lanbemex.model;

import com.lanbemex.model2.SelectServiceTimeItem;

import java.util.List;

/**
 * The free times of a beautician: the days with their free hours.
 */
public class MaySelectTimeVO {
	private List<SelectServiceTimeItem> list;

	public List<SelectServiceTimeItem> getList() { return list; }
	public void setList(List<SelectServiceTimeItem> list) { this.list = list; }
}
