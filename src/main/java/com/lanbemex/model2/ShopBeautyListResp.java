/*
 * Wraps the data object of a storelist reply; getData returns null until setData is called.
 */
package com.lanbemex.model2;

/**
 * StoreApi/storelist.json.
 */
public class ShopBeautyListResp {
	private ShopBeautyList data;

	public ShopBeautyList getData() { return data; }
	public void setData(ShopBeautyList data) { this.data = data; }
}
