/*
 * Keeps price and duration as strings and lists the held projects in the nested ProjectItem, each
 * a name with an int count.
 */
package com.lanbemex.model2;

import java.util.List;

/**
 * 套餐详情: price, validity in days and the projects (with counts) the package holds.
 */
public class PackageInfo {
	private String price;
	private String duration;
	private List<ProjectItem> projectList;

	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getDuration() { return duration; }
	public void setDuration(String duration) { this.duration = duration; }
	public List<ProjectItem> getProjectList() { return projectList; }
	public void setProjectList(List<ProjectItem> projectList) { this.projectList = projectList; }

	/**
	 * count is an int that reads 0 when absent; each held project has one name and one count.
	 */
	public static class ProjectItem {
		private String name;
		private int count;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
	}
}
