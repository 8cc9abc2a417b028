/*
 * Wraps the banners, grouped in MdjBanners, in data.
 */
package com.lanbemex.model;

/**
 * Reply of Ad.banner: the banners by place.
 */
public class MdjBanner {
	private MdjBanners data;

	public MdjBanners getData() { return data; }
	public void setData(MdjBanners data) { this.data = data; }
}
