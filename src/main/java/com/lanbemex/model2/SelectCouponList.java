/*
 * Wraps a single list of SelectCouponItem; the setter stores the given list as is, and the field
 * is null until set.
 */
package com.lanbemex.model2;

import java.io.Serializable;
import java.util.List;

public class SelectCouponList implements Serializable {
	private static final long serialVersionUID = 5627422337877271692L;
	private List<SelectCouponItem> couponList;

	public List<SelectCouponItem> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<SelectCouponItem> couponList) {
		this.couponList = couponList;
	}

}
