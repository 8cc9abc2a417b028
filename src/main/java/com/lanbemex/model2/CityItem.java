/*
 * Pairs a city id with its name. It must stay Serializable, because SelectCouponItem, itself
 * Serializable, holds a list of these.
 */
package com.lanbemex.model2;

import java.io.Serializable;

/**
 * A city a coupon is valid in.
 */
public class CityItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cityId;
	private String cityName;

	public String getCityId() { return cityId; }
	public void setCityId(String cityId) { this.cityId = cityId; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
}
