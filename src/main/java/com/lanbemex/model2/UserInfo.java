/*
 * Holds a user's summary as four counts and three user strings, with plain getters and setters and
 * no checks.
 */
package com.lanbemex.model2;

import java.io.Serializable;

/**
 * 用户信息
 *
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 2647733774322436989L;
	
	/**
	 * The four counts are ints, so any count that was never set reads 0, which looks the same as a
	 * real zero.
	 */
	private int couponNum;       //优惠券张数
	private int myBeautyNum;      //我的美容师
	private int orderNum;         //订单数量
	private int packageNum;       //套餐数量
	private String userName;       //用户姓名
	private String userPhone;       //用户电话
	private String userPhonto;      //用户头像
	
	public int getCouponNum() {
		return couponNum;
	}
	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}
	public int getMyBeautyNum() {
		return myBeautyNum;
	}
	public void setMyBeautyNum(int myBeautyNum) {
		this.myBeautyNum = myBeautyNum;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public int getPackageNum() {
		return packageNum;
	}
	public void setPackageNum(int packageNum) {
		this.packageNum = packageNum;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	/**
	 * The accessor names keep the field's userPhonto spelling, so bean tools see a property called
	 * userPhonto.
	 */
	public String getUserPhonto() {
		return userPhonto;
	}
	public void setUserPhonto(String userPhonto) {
		this.userPhonto = userPhonto;
	}
	
	
	

}
