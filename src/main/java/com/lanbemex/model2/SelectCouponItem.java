/*
 * Holds one coupon's id, face value, kind, valid cities, project names, note, end time and usable
 * flag, with plain accessors. It is Serializable so a picked coupon can be passed whole, so its
 * CityItem list must stay serializable too.
 */
package com.lanbemex.model2;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券: one coupon of the coupon picker; isUsable 1 means it can pay for this order.
 */
public class SelectCouponItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String couponId;
	private String price;
	private String type;// 1代金券 2折扣券 3体验券 4红包
	/**
	 * cityList and projectName are null until set; an empty list and a null list are not told
	 * apart here.
	 */
	private List<CityItem> cityList;
	private List<String> projectName;
	private String explain;
	private String endTime;
	/**
	 * isUsable reads 0 when absent, which is not the 1 that marks a usable coupon.
	 */
	private int isUsable;

	public String getCouponId() { return couponId; }
	public void setCouponId(String couponId) { this.couponId = couponId; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public List<CityItem> getCityList() { return cityList; }
	public void setCityList(List<CityItem> cityList) { this.cityList = cityList; }
	public List<String> getProjectName() { return projectName; }
	public void setProjectName(List<String> projectName) { this.projectName = projectName; }
	public String getExplain() { return explain; }
	public void setExplain(String explain) { this.explain = explain; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public int getIsUsable() { return isUsable; }
	public void setIsUsable(int isUsable) { this.isUsable = isUsable; }
}
