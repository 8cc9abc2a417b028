/*
 * Wraps one RecommendData under data, which stays null until set.
 */
package com.lanbemex.model2;

/**
 * ProjectApi/recommendList.json: the main project with its recommended projects and packages.
 */
public class RecommendDataResp {
	private RecommendData data;

	public RecommendData getData() { return data; }
	public void setData(RecommendData data) { this.data = data; }
}
