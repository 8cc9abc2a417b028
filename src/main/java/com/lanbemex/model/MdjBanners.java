/*
 * Serializable wrapper around a single list of MdjBannerBottom entries, held in
 * beautician_list_bottom and null until set. toString prints the list through List.toString, which
 * calls each entry's toString, so every banner field appears in the output.
 */
package com.lanbemex.model;

import java.io.Serializable;
import java.util.List;

public class MdjBanners implements Serializable{

	private static final long serialVersionUID = -3107117786490055452L;
	
	private List<MdjBannerBottom> beautician_list_bottom;
	
	
	public MdjBanners() {
	}

	/**
	 * @return the beautician_list_bottom
	 */
	public List<MdjBannerBottom> getBeautician_list_bottom() {
		return beautician_list_bottom;
	}

	/**
	 * @param beautician_list_bottom the beautician_list_bottom to set
	 */
	public void setBeautician_list_bottom(
			List<MdjBannerBottom> beautician_list_bottom) {
		this.beautician_list_bottom = beautician_list_bottom;
	}

	@Override
	public String toString() {
		return "MdjBanners [beautician_list_bottom=" + beautician_list_bottom
				+ "]";
	}

}
