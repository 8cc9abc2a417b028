/*
 * Holds an order's contact, address, timing, note and coupon as plain strings, all null until set,
 * with one getter and setter per field and no checks or derived values.
 */
package com.lanbemex.model;

import java.io.Serializable;

/**
 * The contact, time and place of an order, filled on ContactInfoActivity and sent by ConfirmOrderActivity.
 */
public class PaymentRequest implements Serializable {
	/**
	 * The version id is fixed at 1, so the object can be passed whole between screens, and adding
	 * or removing fields later does not change this id.
	 */
	private static final long serialVersionUID = 1L;
	private String mobile;
	private String consignee;
	/**
	 * service_time_start, time and order_date are three separate strings; nothing here parses
	 * them, checks their format or ties one to another.
	 */
	private String service_time_start;
	private String door;
	private String address;
	/**
	 * for_user_name and for_user_phone form a second name and phone pair beside consignee and
	 * mobile; the class keeps the two pairs apart and never copies one into the other.
	 */
	private String for_user_name;
	private String for_user_phone;
	private String time;
	private String order_date;
	private String city;
	private String postscript;
	/**
	 * coupon_id stays null if its setter is never called; the class gives no default.
	 */
	private String coupon_id;

	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getConsignee() { return consignee; }
	public void setConsignee(String consignee) { this.consignee = consignee; }
	public String getService_time_start() { return service_time_start; }
	public void setService_time_start(String service_time_start) { this.service_time_start = service_time_start; }
	public String getDoor() { return door; }
	public void setDoor(String door) { this.door = door; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getFor_user_name() { return for_user_name; }
	public void setFor_user_name(String for_user_name) { this.for_user_name = for_user_name; }
	public String getFor_user_phone() { return for_user_phone; }
	public void setFor_user_phone(String for_user_phone) { this.for_user_phone = for_user_phone; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getOrder_date() { return order_date; }
	public void setOrder_date(String order_date) { this.order_date = order_date; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getPostscript() { return postscript; }
	public void setPostscript(String postscript) { this.postscript = postscript; }
	public String getCoupon_id() { return coupon_id; }
	public void setCoupon_id(String coupon_id) { this.coupon_id = coupon_id; }
}
