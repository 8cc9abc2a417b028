/*
 * Holds one order as shown in a list: contacts, beauty and project identifiers, address parts,
 * payment type, status and income. It shares many field names with OrderDetail but is a separate
 * class with no link or conversion to it. It adds orderSn and serviceStartTime and has none of the
 * nested address, shop, footer or cancel fields. Every method is a plain getter or setter with no
 * checks.
 */
package com.lanbemex.model2;

import java.io.Serializable;

public class OrderListItem implements Serializable {

	private static final long serialVersionUID = -5405157730152072447L;
	private String acceptServicerName;
	private String acceptServicerPhone;
	private String addTime;
	private String beautyId;
	private String beautyName;
	private String beautyPhoto;
	private String cityId;
	private String cityName;
	private String doorNumber;
	private String online;
	private String othersName;
	private String othersPhone;
	private String payType;
	private String postscript;
	/**
	 * orderSn identifies the order in this list form; OrderDetail has no field of that name, so
	 * mapping between the two cannot copy it across.
	 */
	private String orderSn;
	/**
	 * As an int, this reads 0 until it is set, and no values are checked here.
	 */
	private int orderState;
	private String orderStatusExplain;
	private String projectName;
	private String realIncome;
	private String serviceAddress;
	/**
	 * The field is named serviceStartTime where OrderDetail uses serviceTime, so code copying
	 * between the two must map the names by hand.
	 */
	private String serviceStartTime;
	private String serviceType;
	private String orderType;
	/**
	 * orderType, projectOnline and projectId are declared among the accessors rather than with the
	 * other fields; their placement does not change behaviour.
	 */
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getProjectOnline() {
		return projectOnline;
	}
	public void setProjectOnline(String projectOnline) {
		this.projectOnline = projectOnline;
	}
	private String projectOnline;
	 private String projectId;
	
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	/**
	 * Times are kept as strings exactly as received; nothing here parses or validates them.
	 */
	public String getAddTime() {
		return addTime;
	}
	public String getDoorNumber() {
		return doorNumber;
	}
	
	/**
	 * online is independent of projectOnline; each has its own field and accessors.
	 */
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
	public void setDoorNumber(String doorNumber) {
		this.doorNumber = doorNumber;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getBeautyId() {
		return beautyId;
	}
	public void setBeautyId(String beautyId) {
		this.beautyId = beautyId;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getOthersName() {
		return othersName;
	}
	public void setOthersName(String othersName) {
		this.othersName = othersName;
	}
	public String getOthersPhone() {
		return othersPhone;
	}
	public void setOthersPhone(String othersPhone) {
		this.othersPhone = othersPhone;
	}
	/**
	 * The payment type is held as text, and no set of allowed values is enforced.
	 */
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getAcceptServicerName() {
		return acceptServicerName;
	}
	public void setAcceptServicerName(String acceptServicerName) {
		this.acceptServicerName = acceptServicerName;
	}
	public String getAcceptServicerPhone() {
		return acceptServicerPhone;
	}
	public void setAcceptServicerPhone(String acceptServicerPhone) {
		this.acceptServicerPhone = acceptServicerPhone;
	}
	public String getPostscript() {
		return postscript;
	}
	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}
	public String getBeautyName() {
		return beautyName;
	}
	public void setBeautyName(String beautyName) {
		this.beautyName = beautyName;
	}
	public String getBeautyPhoto() {
		return beautyPhoto;
	}
	public void setBeautyPhoto(String beautyPhoto) {
		this.beautyPhoto = beautyPhoto;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public int getOrderState() {
		return orderState;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public String getOrderStatusExplain() {
		return orderStatusExplain;
	}
	public void setOrderStatusExplain(String orderStatusExplain) {
		this.orderStatusExplain = orderStatusExplain;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	/**
	 * Income stays a string, so summing the incomes over a list means parsing each one.
	 */
	public String getRealIncome() {
		return realIncome;
	}
	public void setRealIncome(String realIncome) {
		this.realIncome = realIncome;
	}
	public String getServiceStartTime() {
		return serviceStartTime;
	}
	public void setServiceStartTime(String serviceStartTime) {
		this.serviceStartTime = serviceStartTime;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

}
