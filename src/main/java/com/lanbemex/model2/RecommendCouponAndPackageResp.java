/*
 * Wraps one RecommendCouponAndPackage under data, null until set.
 */
package com.lanbemex.model2;

/**
 * OrderApi/discountMethod.json.
 */
public class RecommendCouponAndPackageResp {
	private RecommendCouponAndPackage data;

	public RecommendCouponAndPackage getData() { return data; }
	public void setData(RecommendCouponAndPackage data) { this.data = data; }
}
