/*
 * getData returns the held list itself, so edits made through it change this reply.
 */
package com.lanbemex.model;

import java.util.List;

/**
 * Reply of UserAddress.getUserAddressByUid: the user's saved addresses.
 */
public class MyAddressResp {
	private List<MyAddressItem> data;

	public List<MyAddressItem> getData() { return data; }
	public void setData(List<MyAddressItem> data) { this.data = data; }
}
