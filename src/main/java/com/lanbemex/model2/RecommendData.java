/*
 * Groups one headline ProjectListItem with two lists of ProjectListItem, one for packages and one
 * for projects, as a plain holder.
 */
package com.lanbemex.model2;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐数据 
 *
 */
public class RecommendData implements Serializable {

	private static final long serialVersionUID = -6603484478073072961L;
	private ProjectListItem projectInfo;            //推荐大项 ( 体验推行价)
	private List<ProjectListItem> recommendedPackageList;     //推荐的套餐
	private List<ProjectListItem> recommendedProjectList;    // 推荐项目
	
	/**
	 * Returns the stored list itself; the setters keep the caller's list without copying, so
	 * changes to it show through here, and each field is null until set.
	 */
	public List<ProjectListItem> getRecommendedProjectList() {
		return recommendedProjectList;
	}
	public void setRecommendedProjectList(
			List<ProjectListItem> recommendedProjectList) {
		this.recommendedProjectList = recommendedProjectList;
	}
	public ProjectListItem getProjectInfo() {
		return projectInfo;
	}
	public void setProjectInfo(ProjectListItem projectInfo) {
		this.projectInfo = projectInfo;
	}
	public List<ProjectListItem> getRecommendedPackageList() {
		return recommendedPackageList;
	}
	public void setRecommendedPackageList(
			List<ProjectListItem> recommendedPackageList) {
		this.recommendedPackageList = recommendedPackageList;
	}
	
	

}
