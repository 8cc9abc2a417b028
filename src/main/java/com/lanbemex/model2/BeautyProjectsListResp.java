/*
 * Nests the page of ProjectListItem under data, then projectList. Each level is null until set, so
 * a reader checks both before iterating.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * BeauticianApi/projectList.json: one page of a beautician's projects.
 */
public class BeautyProjectsListResp {
	private Data data;

	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }

	public static class Data {
		private List<ProjectListItem> projectList;

		public List<ProjectListItem> getProjectList() { return projectList; }
		public void setProjectList(List<ProjectListItem> projectList) { this.projectList = projectList; }
	}
}
