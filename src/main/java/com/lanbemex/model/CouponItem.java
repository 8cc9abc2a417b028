/*
 * Holds one coupon parsed from a reply; every field except projectName is a string, so price and
 * times must be parsed before use.
 */
package com.lanbemex.model;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券: one coupon of the agent coupon list; kept in ACache, so Serializable.
 */
public class CouponItem implements Serializable {

	/**
	 * Fixed so that serialized coupons stay readable while the fields are unchanged; adding or
	 * renaming fields changes what older serialized copies restore.
	 */
	private static final long serialVersionUID = 1L;
	private String coupon_id;
	private String price;
	private String type;
	private String city;
	private String city_limit;
	private String title;
	/**
	 * The project names come as a list rather than a joined string, and the getter returns the
	 * held list itself, so changes made through it alter this coupon.
	 */
	private List<String> projectName;
	private String content;
	/**
	 * end_time and un_used_time stay strings in whatever format the reply carries.
	 */
	private String end_time;
	private String un_used_time;
	/**
	 * is_used is a string flag rather than a boolean, so callers compare its text.
	 */
	private String is_used;

	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCity_limit() {
		return city_limit;
	}
	public void setCity_limit(String city_limit) {
		this.city_limit = city_limit;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<String> getProjectName() {
		return projectName;
	}
	public void setProjectName(List<String> projectName) {
		this.projectName = projectName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getUn_used_time() {
		return un_used_time;
	}
	public void setUn_used_time(String un_used_time) {
		this.un_used_time = un_used_time;
	}
	public String getIs_used() {
		return is_used;
	}
	public void setIs_used(String is_used) {
		this.is_used = is_used;
	}
}
