/*
 * Exposes the order fields through getters only, with no setters or constructor, so within this
 * class every field starts null and nothing here assigns one. All values are strings, including
 * amounts, dates and times, so any formatting must be settled before they reach this object.
 */
package com.lanbemex.model;

/**
 * An order's fields as VO2MapUtils puts them into a request.
 */
public class OrderDetailVO {
	private String project_id;
	private String beautician_id;
	private String pay_name;
	private String pay_id;
	private String coupon_id;
	private String uid;
	/**
	 * The date and the start and end times are separate strings; nothing here checks that the end
	 * follows the start.
	 */
	private String order_date;
	private String order_time_start;
	private String order_time_end;
	/**
	 * pay_fee is held as text, with no rounding or currency check here.
	 */
	private String pay_fee;
	private String address;
	private String mobile;
	private String service_time_start;
	private String service_time_end;
	private String consignee;
	private String postscript;
	private String referer;
	private String district;
	private String city;
	private String province;
	/**
	 * for_user_name and for_user_phone sit beside consignee and mobile as a second pair of name
	 * and phone.
	 */
	private String for_user_name;
	private String for_user_phone;

	public String getProject_id() { return project_id; }
	public String getBeautician_id() { return beautician_id; }
	public String getPay_name() { return pay_name; }
	public String getPay_id() { return pay_id; }
	public String getCoupon_id() { return coupon_id; }
	public String getUid() { return uid; }
	public String getOrder_date() { return order_date; }
	public String getOrder_time_start() { return order_time_start; }
	public String getOrder_time_end() { return order_time_end; }
	public String getPay_fee() { return pay_fee; }
	public String getAddress() { return address; }
	public String getMobile() { return mobile; }
	public String getService_time_start() { return service_time_start; }
	public String getService_time_end() { return service_time_end; }
	public String getConsignee() { return consignee; }
	public String getPostscript() { return postscript; }
	public String getReferer() { return referer; }
	public String getDistrict() { return district; }
	public String getCity() { return city; }
	public String getProvince() { return province; }
	public String getFor_user_name() { return for_user_name; }
	public String getFor_user_phone() { return for_user_phone; }
}
