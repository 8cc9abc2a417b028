/*
 * Holds the full record of one order: customer and servicer contacts, project and beauty
 * identifiers, timing and address data, status fields, flags for the footer button and cancelling,
 * and an optional nested ExperienceShopInfo. The class is a plain mutable holder; every method
 * only reads or writes one field. Fields and accessors are interleaved, so some fields, such as
 * orderType and experienceShopInfo, are declared below the methods that use them.
 * ExperienceShopInfo is an inner (non-static) class, so it is created through an OrderDetail, e.g.
 * order.new ExperienceShopInfo().
 */
package com.lanbemex.model2;

import java.io.Serializable;

public class OrderDetail implements Serializable {

	private static final long serialVersionUID = -268532578541077659L;
	private String acceptServicerName;
	private String acceptServicerPhone;
	private String addTime;
	/**
	 * This structured address object is kept apart from the serviceAddress string; setting one
	 * never updates the other.
	 */
	private MyAddressListItem addressInfo;
	private String appraiseContent;
	private String appraiseCount;
	private String beautyId;
	private String beautyName;
	private String beautyPhoto;
	/**
	 * orderType is declared further down the class; Java resolves fields regardless of where they
	 * are written.
	 */
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	/**
	 * The int flags cancelAdd, code, footCode and orderState all read 0 when never set, which lies
	 * outside the 1 to 3 values documented for footCode.
	 */
	private int cancelAdd;
	private String cityId;
	private String cityName;
 /**
  * 状态标识
  */
	private int code;
	private String doorNumber;
	private String footMsg;
	/**
	 * The value is stored exactly as given; nothing here checks it against the documented range.
	 */
	private int footCode;
	/**
	 * Returns null until setExperienceShopInfo is called, so callers reading shop fields must
	 * check for that.
	 */
	public ExperienceShopInfo getExperienceShopInfo() {
		return experienceShopInfo;
	}

	public void setExperienceShopInfo(ExperienceShopInfo experienceShopInfo) {
		this.experienceShopInfo = experienceShopInfo;
	}
	/**
	 * online and projectOnline are two separate string fields with their own accessors; neither is
	 * derived from the other.
	 */
	private String online;
	private int orderState;
	private String orderStatusExplain;
	private String orderStatusRemark;


	private String othersName;
	private String othersPhone;
	private String payType;
	private String postscript;
	private String projectId;
	private String projectName;
	public String getProjectOnline() {
		return projectOnline;
	}

	public void setProjectOnline(String projectOnline) {
		this.projectOnline = projectOnline;
	}
	private String projectOnline;
	/**
	 * Income is kept as a string, so any arithmetic on it needs parsing first.
	 */
	private String realIncome;
	private String serviceAddress;
	private String serviceTime;
	private String serviceType;
	private String orderType;
	/**
	 * The setter keeps the very object it is given, so later changes to that object show up here.
	 */
	private ExperienceShopInfo experienceShopInfo;
	

	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getAcceptServicerName() {
		return acceptServicerName;
	}
	public MyAddressListItem getAddressInfo() {
		return addressInfo;
	}
	/**
	 * 地址对象类
	 * @param addressInfo
	 */
	public void setAddressInfo(MyAddressListItem addressInfo) {
		this.addressInfo = addressInfo;
	}
	
	public String getOrderStatusRemark() {
		return orderStatusRemark;
	}
	/**
	 * 状态标识
	 * @return
	 */
	public int getCode() {
		return code;
	}
	
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
	/**
	 * 状态标识
	 * @param code
	 */
	public void setCode(int code) {
		this.code = code;
	}
	
	public int getOrderState() {
		return orderState;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public String getAppraiseCount() {
		return appraiseCount;
	}
	/**
	 * 有值说明已评论
	 * @param appraiseCount
	 */
	public void setAppraiseCount(String appraiseCount) {
		this.appraiseCount = appraiseCount;
	}
	
	public String getFootMsg() {
		return footMsg;
	}
	/**
	 * 后脚按钮文案
	 * @param footMsg
	 */
	public void setFootMsg(String footMsg) {
		this.footMsg = footMsg;
	}
	
	public int getFootCode() {
		return footCode;
	}
	/**
	 * 是否可以预约 1:可约 2:不可约 3、到了再约
	 * @param footCode
	 */
	public void setFootCode(int footCode) {
		this.footCode = footCode;
	}
	
	
	/**
	 * Returns the raw int as stored, which reads 0 if the setter was never called.
	 */
	public int getCancelAdd() {
		return cancelAdd;
	}
	
	/**
	 * 是否可以取消订单
	 * @param cancelAdd
	 */
	public void setCancelAdd(int cancelAdd) {
		this.cancelAdd = cancelAdd;
	}
	public void setOrderStatusRemark(String orderStatusRemark) {
		this.orderStatusRemark = orderStatusRemark;
	}
	public String getBeautyId() {
		return beautyId;
	}
	public void setBeautyId(String beautyId) {
		this.beautyId = beautyId;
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
	public String getDoorNumber() {
		return doorNumber;
	}
	public void setDoorNumber(String doorNumber) {
		this.doorNumber = doorNumber;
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
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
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
	public String getAppraiseContent() {
		return appraiseContent;
	}
	public void setAppraiseContent(String appraiseContent) {
		this.appraiseContent = appraiseContent;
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
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getOrderStatusExplain() {
		return orderStatusExplain;
	}
	public void setOrderStatusExplain(String orderStatusExplain) {
		this.orderStatusExplain = orderStatusExplain;
	}
	public String getPostscript() {
		return postscript;
	}
	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getRealIncome() {
		return realIncome;
	}
	public void setRealIncome(String realIncome) {
		this.realIncome = realIncome;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * Holds a shop summary nested in an order; as an inner class, each instance holds an implicit
	 * reference to its enclosing OrderDetail, which Java serialization writes with it.
	 */
	public class ExperienceShopInfo implements Serializable{
		private static final long serialVersionUID = -3960490028331458041L;
		private String address;
		private String id;
		private String logo;
		private String name;

		/**
		 * The order count is a String here while score is an int, so the two need different
		 * handling when shown or compared.
		 */
		private String orderNum;
		private String phone;
		private int score;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

	}
}
