/*
 * Wraps the page of MyAddressListItem as a list under data, null until set.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * Reply of UserApi/addressList.json: one page of the user's addresses.
 */
public class MyAddressListResp {

	private List<MyAddressListItem> data;

	public List<MyAddressListItem> getData() {
		return data;
	}
	public void setData(List<MyAddressListItem> data) {
		this.data = data;
	}
}
