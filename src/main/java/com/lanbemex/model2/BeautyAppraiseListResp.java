/*
 * Nests the page of BeautyAppraiseListItem under data, then appriaseList. Both levels are null
 * until set, so readers check each before iterating.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * BeauticianApi/assessmentList.json: one page of appraisals.
 */
public class BeautyAppraiseListResp {
	private Data data;

	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }

	public static class Data {
		private List<BeautyAppraiseListItem> appriaseList;

		public List<BeautyAppraiseListItem> getAppriaseList() { return appriaseList; }
		public void setAppriaseList(List<BeautyAppraiseListItem> appriaseList) { this.appriaseList = appriaseList; }
	}
}
