/*
 * Serves both beautician list replies named above, nesting the list under data, then
 * beauticianList. Each level stays null until set, so readers check both.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * OrderApi/validBeauticianList.json and UserApi/myBeauticianList.json.
 */
public class BeautyListResp {
	private Data data;

	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }

	public static class Data {
		private List<BeautyListItem> beauticianList;

		public List<BeautyListItem> getBeauticianList() { return beauticianList; }
		public void setBeauticianList(List<BeautyListItem> beauticianList) { this.beauticianList = beauticianList; }
	}
}
