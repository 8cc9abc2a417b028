/*
 * Wraps one list of ShopListItem under the name experienceShopList; the setter stores the list
 * reference, and the field is null until set.
 */
package com.lanbemex.model2;

import java.io.Serializable;
import java.util.List;

public class ShopBeautyList implements Serializable {

	private static final long serialVersionUID = -192395519585815855L;
	private List<ShopListItem> experienceShopList;

	public List<ShopListItem> getExperienceShopList() {
		return experienceShopList;
	}

	public void setExperienceShopList(List<ShopListItem> experienceShopList) {
		this.experienceShopList = experienceShopList;
	}
	

}
