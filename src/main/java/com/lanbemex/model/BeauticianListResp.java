/*
 * Nests the reply as data, whose street_id sits beside the list rather than on each item, so one
 * street applies to the whole page.
 */
package com.lanbemex.model;

import java.util.List;

/**
 * Reply of Beautician.getBeauticianList.Logic: the street id of the position and one page of beauticians.
 */
public class BeauticianListResp {
	private Data data;

	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }

	public static class Data {
		private String street_id;
		private List<BeauticianListItem> list;

		public String getStreet_id() { return street_id; }
		public void setStreet_id(String street_id) { this.street_id = street_id; }
		public List<BeauticianListItem> getList() { return list; }
		public void setList(List<BeauticianListItem> list) { this.list = list; }
	}
}
