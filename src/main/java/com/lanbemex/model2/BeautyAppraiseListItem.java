/*
 * Holds one appraisal: the reviewer's photo and name, creation time, text, project name and level.
 * It also holds a list of impression tags in the nested Item type.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * 评价: one appraisal of a beautician; level 1 good, 2 medium, 3 poor.
 */
public class BeautyAppraiseListItem {
	private String userPhoto;
	private String userName;
	private String createTime;
	private String appriseContent;
	private String projectName;
	/**
	 * level is a string, so it is compared with "1", "2" or "3" as text.
	 */
	private String level;
	/**
	 * impressionList is null until set and may be empty; each Item adds just one tag name.
	 */
	private List<Item> impressionList;

	public String getUserPhoto() { return userPhoto; }
	public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public String getAppriseContent() { return appriseContent; }
	public void setAppriseContent(String appriseContent) { this.appriseContent = appriseContent; }
	public String getProjectName() { return projectName; }
	public void setProjectName(String projectName) { this.projectName = projectName; }
	public String getLevel() { return level; }
	public void setLevel(String level) { this.level = level; }
	public List<Item> getImpressionList() { return impressionList; }
	public void setImpressionList(List<Item> impressionList) { this.impressionList = impressionList; }

	/**
	 * Each tag carries a single underscored tag_name string and nothing else.
	 */
	public static class Item {
		private String tag_name;

		public String getTag_name() { return tag_name; }
		public void setTag_name(String tag_name) { this.tag_name = tag_name; }
	}
}
