/*
 * Holds one bought package's header fields as strings, together with its project and city lists.
 * The lists are created empty and have getters but no setters, so callers fill them by adding to
 * the returned lists, and a package never has a null list. Both nested classes are inner
 * (non-static), so entries are made from an instance, as pkg.new ProjectBean(...).
 */
package com.lanbemex.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的套餐: one bought package of PackageApi/packageList.json, filled by hand, with its projects
 * (and how many services are left) and the cities it is valid in.
 */
public class PackageBean {

	private String id;
	private String name;
	private String imgUrl;
	private String orderCreateTime;
	private String orderSn;
	/**
	 * Status, price, remaining days and pay type are all kept as text; nothing here parses them or
	 * checks their range.
	 */
	private String payStatus;
	private String price;
	private String leftDays;
	private String payType;
	private List<ProjectBean> projectList = new ArrayList<>();
	/**
	 * Entries are PackageBean.CityBean, not the top-level com.lanbemex.pojo.CityBean, because the
	 * nested name takes precedence inside this class.
	 */
	private List<CityBean> cityList = new ArrayList<>();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getOrderCreateTime() {
		return orderCreateTime;
	}
	public void setOrderCreateTime(String orderCreateTime) {
		this.orderCreateTime = orderCreateTime;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getLeftDays() {
		return leftDays;
	}
	public void setLeftDays(String leftDays) {
		this.leftDays = leftDays;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public List<ProjectBean> getProjectList() {
		return projectList;
	}
	public List<CityBean> getCityList() {
		return cityList;
	}

	/**
	 * Public fields with no getters. The constructor sets all six in argument order, so swapping
	 * projectLeftNum and projectTotalNum at a call site compiles without complaint. Counts are
	 * strings such as "3" and "10" and need parsing before any arithmetic.
	 */
	public class ProjectBean {
		public String projectId;
		public String projectName;
		public String projectLeftNum;
		public String projectTotalNum;
		public String userPackageId;
		public String serviceType;

		public ProjectBean(String projectId, String projectName, String projectLeftNum,
				String projectTotalNum, String userPackageId, String serviceType) {
			this.projectId = projectId;
			this.projectName = projectName;
			this.projectLeftNum = projectLeftNum;
			this.projectTotalNum = projectTotalNum;
			this.userPackageId = userPackageId;
			this.serviceType = serviceType;
		}
	}

	/**
	 * Shadows the top-level CityBean inside PackageBean; this one keeps only id and name and is
	 * not Serializable.
	 */
	public class CityBean {
		private String id;
		private String name;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
}
