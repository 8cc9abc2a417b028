/*
 * Wraps one SelectCouponList under data, null until set.
 */
package com.lanbemex.model2;

/**
 * OrderApi/couponList.json: the user's coupons for an order's projects.
 */
public class SelectCouponListResp {
	private SelectCouponList data;

	public SelectCouponList getData() { return data; }
	public void setData(SelectCouponList data) { this.data = data; }
}
