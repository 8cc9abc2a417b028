/*
 * Wraps one page of ReturnOrderVO rows as a list under data, null until set.
 */
package com.lanbemex.model;

import java.util.List;

/**
 * Reply of Order.getOrderListForApp.Logic: one page of the user's orders.
 */
public class ReturnOrderVOS {
	private List<ReturnOrderVO> data;

	public List<ReturnOrderVO> getData() { return data; }
	public void setData(List<ReturnOrderVO> data) { this.data = data; }
}
