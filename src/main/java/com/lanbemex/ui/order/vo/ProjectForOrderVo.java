/*
 * Plain data objects for the order-confirm screen. A project carries its id, name, picture, bought
 * quantity and covered quantity, and the upper adapter reads these fields. Its package list is
 * what the lower adapter draws and what setInnerDataList replaces. Both classes are Serializable,
 * so they can travel in an Intent extra or be written out whole.
 */
package com.lanbemex.ui.order.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下单项目: one project of the order with the packages that can pay for it (OrderSureActivity).
 */
public class ProjectForOrderVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String imgUrl;
	private int buyNum;// 购买数量
	private int freeNum;// 套餐抵用数量
	/**
	 * Starts as an empty list, so a new project can be iterated and drawn with no packages before
	 * any are set.
	 */
	private List<PackageUseForOrderVo> packageUseForOrderVoList = new ArrayList<PackageUseForOrderVo>();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public int getBuyNum() { return buyNum; }
	public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
	public int getFreeNum() { return freeNum; }
	public void setFreeNum(int freeNum) { this.freeNum = freeNum; }
	public List<PackageUseForOrderVo> getPackageUseForOrderVoList() { return packageUseForOrderVoList; }
	/**
	 * Stores the given list itself, so later changes the caller makes to that list show through
	 * here.
	 */
	public void setPackageUseForOrderVoList(List<PackageUseForOrderVo> list) { this.packageUseForOrderVoList = list; }

	/**
	 * 套餐: how many uses of one bought package (orderId) pay for this project.
	 */
	public class PackageUseForOrderVo implements Serializable {
		/**
		 * PackageUseForOrderVo is an inner (non-static) class, so each package object holds its
		 * enclosing ProjectForOrderVo. It is created as project.new PackageUseForOrderVo(...), and
		 * serializing it also writes that project.
		 */
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private int availableNum;// 剩余次数
		private int allocNum;// 本单抵用次数
		private int validDuration;
		private String orderId;

		public PackageUseForOrderVo() {
		}

		/**
		 * This constructor leaves orderId null; it can only be filled through setOrderId.
		 */
		public PackageUseForOrderVo(String id, String name, int availableNum, int allocNum, int validDuration) {
			this.id = id;
			this.name = name;
			this.availableNum = availableNum;
			this.allocNum = allocNum;
			this.validDuration = validDuration;
		}

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAvailableNum() { return availableNum; }
		public void setAvailableNum(int availableNum) { this.availableNum = availableNum; }
		public int getAllocNum() { return allocNum; }
		public void setAllocNum(int allocNum) { this.allocNum = allocNum; }
		public int getValidDuration() { return validDuration; }
		public void setValidDuration(int validDuration) { this.validDuration = validDuration; }
		public String getOrderId() { return orderId; }
		public void setOrderId(String orderId) { this.orderId = orderId; }
	}
}
