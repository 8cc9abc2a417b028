/*
 * Extends RequestVO for the common reply fields and adds the ordered picture list as data.
 */
package com.lanbemex.model;

import java.util.List;

/**
 * Reply of Ad.appPictureAd and Ad.appPictureAdSecound: the pictures in order.
 */
public class AdventVo extends RequestVO {
	private List<AdventItem> data;

	public List<AdventItem> getData() { return data; }
	public void setData(List<AdventItem> data) { this.data = data; }
}
