/*
 * Plain holder of one beautician's profile and counts; unlike most beans here it is not
 * Serializable, so it can't be put into an Intent as a Serializable extra.
 */
package com.lanbemex.pojo;

/**
 * 美容师: a row of the beauticians offered for an appended in-shop order.
 */
public class BeauticianBean {
	private String id;
	private String name;
	private String imageUrl;
	/**
	 * Both counts default to 0 when never set, so 0 can't tell "none" from "not filled".
	 */
	private int goodAppraiseNum;
	private int orderNum;
	private String introduction;
	/**
	 * Defaults to 0 when never set; nothing in this class fixes its unit or time zone, so check
	 * what fills it before comparing with System.currentTimeMillis.
	 */
	private long serviceTimestamp;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public int getGoodAppraiseNum() { return goodAppraiseNum; }
	public void setGoodAppraiseNum(int goodAppraiseNum) { this.goodAppraiseNum = goodAppraiseNum; }
	public int getOrderNum() { return orderNum; }
	public void setOrderNum(int orderNum) { this.orderNum = orderNum; }
	public String getIntroduction() { return introduction; }
	public void setIntroduction(String introduction) { this.introduction = introduction; }
	public long getServiceTimestamp() { return serviceTimestamp; }
	public void setServiceTimestamp(long serviceTimestamp) { this.serviceTimestamp = serviceTimestamp; }
}
