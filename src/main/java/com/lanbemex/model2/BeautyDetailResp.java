/*
 * Wraps one BeautyDetail under data, null until set.
 */
package com.lanbemex.model2;

/**
 * BeauticianApi/info.json.
 */
public class BeautyDetailResp {
	private BeautyDetail data;

	public BeautyDetail getData() { return data; }
	public void setData(BeautyDetail data) { this.data = data; }
}
