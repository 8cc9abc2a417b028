/*
 * Holds one beautician's id, name, photo, city, distance, introduction and counts, plus the home
 * fields of the shop for an in-shop order. It is Serializable so a chosen entry can be passed
 * whole to another screen. It has only plain getters and setters, with no checks.
 */
package com.lanbemex.model2;

import java.io.Serializable;

/**
 * 美容师: one beautician of the pick lists; for an in-shop order it also carries its shop (home*).
 */
public class BeautyListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String beautyId;
	private String beautyName;
	private String beautyPhoto;
	/**
	 * online and isServiced are ints, not booleans; unset they read as 0, and no meaning for other
	 * values is fixed here.
	 */
	private int online;
	private String cityId;
	private String cityName;
	private int isServiced;
	/**
	 * distance is kept as the string received; nothing here converts or formats it.
	 */
	private String distance;
	private String introduction;
	/**
	 * goodAppraiseNum and orderNum are plain counters that read 0 when absent.
	 */
	private int goodAppraiseNum;
	private int orderNum;
	/**
	 * The home fields are filled only when a shop comes with the entry; otherwise they stay null,
	 * so readers check them before showing them.
	 */
	private String homeId;
	private String homeName;
	private String homeLogo;
	private String homeAddress;
	private String homePhone;

	public String getBeautyId() { return beautyId; }
	public void setBeautyId(String beautyId) { this.beautyId = beautyId; }
	public String getBeautyName() { return beautyName; }
	public void setBeautyName(String beautyName) { this.beautyName = beautyName; }
	public String getBeautyPhoto() { return beautyPhoto; }
	public void setBeautyPhoto(String beautyPhoto) { this.beautyPhoto = beautyPhoto; }
	public int getOnline() { return online; }
	public void setOnline(int online) { this.online = online; }
	public String getCityId() { return cityId; }
	public void setCityId(String cityId) { this.cityId = cityId; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	public int getIsServiced() { return isServiced; }
	public void setIsServiced(int isServiced) { this.isServiced = isServiced; }
	public String getDistance() { return distance; }
	public void setDistance(String distance) { this.distance = distance; }
	public String getIntroduction() { return introduction; }
	public void setIntroduction(String introduction) { this.introduction = introduction; }
	public int getGoodAppraiseNum() { return goodAppraiseNum; }
	public void setGoodAppraiseNum(int goodAppraiseNum) { this.goodAppraiseNum = goodAppraiseNum; }
	public int getOrderNum() { return orderNum; }
	public void setOrderNum(int orderNum) { this.orderNum = orderNum; }
	public String getHomeId() { return homeId; }
	public void setHomeId(String homeId) { this.homeId = homeId; }
	public String getHomeName() { return homeName; }
	public void setHomeName(String homeName) { this.homeName = homeName; }
	public String getHomeLogo() { return homeLogo; }
	public void setHomeLogo(String homeLogo) { this.homeLogo = homeLogo; }
	public String getHomeAddress() { return homeAddress; }
	public void setHomeAddress(String homeAddress) { this.homeAddress = homeAddress; }
	public String getHomePhone() { return homePhone; }
	public void setHomePhone(String homePhone) { this.homePhone = homePhone; }
}
