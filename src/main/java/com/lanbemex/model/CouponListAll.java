/*
 * Serializable holder for two coupon lists, named avalible and unavalible. Each list is set and
 * read whole. The references are stored as given, without copying, and stay null until set.
 */
package com.lanbemex.model;

import java.io.Serializable;
import java.util.List;

public class CouponListAll implements Serializable{

	private static final long serialVersionUID = 6118459339891612116L;
	private List<CouponItem> avalible;
	private List<CouponItem> unavalible;
	
	public List<CouponItem> getAvalible() {
		return avalible;
	}
	public void setAvalible(List<CouponItem> avalible) {
		this.avalible = avalible;
	}
	public List<CouponItem> getUnavalible() {
		return unavalible;
	}
	public void setUnavalible(List<CouponItem> unavalible) {
		this.unavalible = unavalible;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
