/*
 * Carries one project's display data: which service modes it offers, whether it is a normal or
 * special-offer kind, a price, duration and remark for each mode, and the prices, sales counts and
 * time window of offers. The constants define the codes that serviceType and type hold. Both
 * fields are boxed Integers that stay null until set, so compare them by calling equals on a
 * constant rather than unboxing. Every other number is a plain int that defaults to 0 when unset.
 */
package com.lanbemex.pojo;

import java.io.Serializable;

/**
 * 项目或套餐: one project (or package) as the home lists, the project sheet and the shop screens show it.
 */
public class ProjectOrPackageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * These codes are Integer objects, so compare them with equals; == compares references.
	 */
	public static final Integer SERVICE_TYPE_IN_HOME = 1;// 上门
	public static final Integer SERVICE_TYPE_TO_SHOP = 2;// 到店
	public static final Integer SERVICE_TYPE_IN_HOME_AND_TO_SHOP = 3;// 上门和到店
	public static final Integer PROJECT_TYPE_NORMAL = 1;// 普通
	public static final Integer PROJECT_TYPE_PRIVILEGE = 2;// 特惠
	public static final Integer PROJECT_TYPE_LIMIT_PRIVILEGE = 3;// 限时限量

	private String id;
	private String name;
	private String imageUrl;
	private String efficiency;
	/**
	 * Holds one of the SERVICE_TYPE_* codes or null. SERVICE_TYPE_IN_HOME.equals(serviceType) does
	 * not throw when it is null, while serviceType == 1 unboxes it and throws
	 * NullPointerException.
	 */
	private Integer serviceType;
	/**
	 * Holds one of the PROJECT_TYPE_* codes or null, with the same caution about unboxing.
	 */
	private Integer type;
	/**
	 * Each mode has its own price, duration and remark; the ints default to 0, and no unit is
	 * fixed here.
	 */
	private int inHomePrice;
	private int inHomeDuration;
	private String inHomeServiceRemark;
	private int toShopPrice;
	private int toShopDuration;
	private String toShopServiceRemark;
	/**
	 * Both offer prices default to 0 when unset, so a 0 may mean free or simply not filled.
	 */
	private int oldPrice;
	private int privilegePrice;
	/**
	 * The offer window is kept as text; any check against the current time has to parse both ends
	 * first.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Sales counters that default to 0; nothing here keeps soldNum at or below total.
	 */
	private int soldNum;
	private int total;
	private int recommendNum;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getEfficiency() { return efficiency; }
	public void setEfficiency(String efficiency) { this.efficiency = efficiency; }
	public Integer getServiceType() { return serviceType; }
	public void setServiceType(Integer serviceType) { this.serviceType = serviceType; }
	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	public int getInHomePrice() { return inHomePrice; }
	public void setInHomePrice(int inHomePrice) { this.inHomePrice = inHomePrice; }
	public int getInHomeDuration() { return inHomeDuration; }
	public void setInHomeDuration(int inHomeDuration) { this.inHomeDuration = inHomeDuration; }
	public String getInHomeServiceRemark() { return inHomeServiceRemark; }
	public void setInHomeServiceRemark(String inHomeServiceRemark) { this.inHomeServiceRemark = inHomeServiceRemark; }
	public int getToShopPrice() { return toShopPrice; }
	public void setToShopPrice(int toShopPrice) { this.toShopPrice = toShopPrice; }
	public int getToShopDuration() { return toShopDuration; }
	public void setToShopDuration(int toShopDuration) { this.toShopDuration = toShopDuration; }
	public String getToShopServiceRemark() { return toShopServiceRemark; }
	public void setToShopServiceRemark(String toShopServiceRemark) { this.toShopServiceRemark = toShopServiceRemark; }
	public int getOldPrice() { return oldPrice; }
	public void setOldPrice(int oldPrice) { this.oldPrice = oldPrice; }
	public int getPrivilegePrice() { return privilegePrice; }
	public void setPrivilegePrice(int privilegePrice) { this.privilegePrice = privilegePrice; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public int getSoldNum() { return soldNum; }
	public void setSoldNum(int soldNum) { this.soldNum = soldNum; }
	public int getTotal() { return total; }
	public void setTotal(int total) { this.total = total; }
	public int getRecommendNum() { return recommendNum; }
	public void setRecommendNum(int recommendNum) { this.recommendNum = recommendNum; }
}
