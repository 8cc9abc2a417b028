/*
 * Carries one shop's display fields and the beauticians listed under it as plain values, with no
 * checks or defaults, so any field may be null.
 */
package com.lanbemex.model2;

import java.io.Serializable;
import java.util.List;

/**
 * 体验店: one shop of StoreApi/storelist.json with its beauticians.
 */
public class ShopListItem implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the fields stay compatible; change it if
	 * the fields change in a way older copies can't match.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String logo;
	/**
	 * Distance and both coordinates are kept as text, so a caller needing numbers must parse them
	 * and handle empty or malformed strings.
	 */
	private String distance;
	private String address;
	private String phone;
	private String latitude;
	private String longitude;
	/**
	 * Null until set; a ShopListItem serializes only if this list and every BeautyListItem in it
	 * are serializable too.
	 */
	private List<BeautyListItem> beautyList;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getLogo() { return logo; }
	public void setLogo(String logo) { this.logo = logo; }
	public String getDistance() { return distance; }
	public void setDistance(String distance) { this.distance = distance; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public List<BeautyListItem> getBeautyList() { return beautyList; }
	public void setBeautyList(List<BeautyListItem> beautyList) { this.beautyList = beautyList; }
}
