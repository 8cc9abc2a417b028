/*
 * Adds the page of OrderListItem under data to what TestModel declares.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * Reply of OrderApi/list.json: one page of the user's orders.
 */
public class OrderListResp extends TestModel {
	private List<OrderListItem> data;

	public List<OrderListItem> getData() { return data; }
	public void setData(List<OrderListItem> data) { this.data = data; }
}
