/*
 * Wraps the page as a list of ProjectListItem directly under data, null until set.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * ProjectApi/moreProjectList.json: one page of more projects.
 */
public class ElesProjectListResp {
	private List<ProjectListItem> data;

	public List<ProjectListItem> getData() { return data; }
	public void setData(List<ProjectListItem> data) { this.data = data; }
}
