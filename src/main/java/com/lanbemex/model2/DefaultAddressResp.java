/*
 * Wraps one DefaultAddress under data, null until set.
 */
package com.lanbemex.model2;

/**
 * userApi/addressDefault.json.
 */
public class DefaultAddressResp {
	private DefaultAddress data;

	public DefaultAddress getData() { return data; }
	public void setData(DefaultAddress data) { this.data = data; }
}
