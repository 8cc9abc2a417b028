/*
 * Holds data only; it does not extend RequestVO, so the reply's status fields are not parsed into
 * it.
 */
package com.lanbemex.model;

/**
 * Reply of Coupon.getCouponListForApp.Logic: data holds the usable and the unusable coupons.
 */
public class CouponListResp {

	private CouponListAll data;

	public CouponListAll getData() {
		return data;
	}
	public void setData(CouponListAll data) {
		this.data = data;
	}
}
