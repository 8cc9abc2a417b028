/*
 * Plain serializable holder for one service city, with all four strings null until set. It is not
 * PackageBean.CityBean, which keeps only id and name and is not Serializable.
 */
package com.lanbemex.pojo;

import java.io.Serializable;

/**
 * 服务城市: one entry of CityApi/serviceCityList.json, filled by hand in CityListActivity.
 */
public class CityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String imageUrl;
	private String name;
	private String serviceScope;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getServiceScope() { return serviceScope; }
	public void setServiceScope(String serviceScope) { this.serviceScope = serviceScope; }
}
