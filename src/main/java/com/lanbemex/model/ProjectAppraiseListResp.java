/*
 * Wraps the page as a list under data; data is null when no list was set, so a reader checks it
 * before iterating.
 */
package com.lanbemex.model;

import java.util.List;

/**
 * Reply of Assessment.getAssessmentListByPid.Logic: one page of a project's appraisals.
 */
public class ProjectAppraiseListResp {
	private List<ProjectAppraiseItem> data;

	public List<ProjectAppraiseItem> getData() { return data; }
	public void setData(List<ProjectAppraiseItem> data) { this.data = data; }
}
