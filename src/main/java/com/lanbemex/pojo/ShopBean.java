/*
 * Serializable, so one instance can travel as an Intent extra from screen to screen. Its fields
 * stay null or 0 until set.
 */
package com.lanbemex.pojo;

import java.io.Serializable;

/**
 * 体验店: the shop an in-shop order is appended at, passed between the append screens.
 */
public class ShopBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String address;
	private String imgUrl;
	private String phone;
	/**
	 * score is an int that defaults to 0, while orderNum is text and must be parsed before any
	 * arithmetic.
	 */
	private int score;
	private String orderNum;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public int getScore() { return score; }
	public void setScore(int score) { this.score = score; }
	public String getOrderNum() { return orderNum; }
	public void setOrderNum(String orderNum) { this.orderNum = orderNum; }
}
