/*
 * Extends RequestVO for the common fields and nests the update details in data.
 */
package com.lanbemex.model;

/**
 * Reply of App.checkUpdate: the newest version, whether it must be installed, and where to get it.
 */
public class CheckUpdateResp extends RequestVO {
	private Update data;

	public Update getData() { return data; }
	public void setData(Update data) { this.data = data; }

	public static class Update {
		/**
		 * version_code is a string, so comparing it with an installed numeric version needs
		 * parsing first.
		 */
		private String version_code;
		/**
		 * force_update is an int flag, so an absent value reads as 0.
		 */
		private int force_update;
		private String description;
		private String url;

		public String getVersion_code() { return version_code; }
		public void setVersion_code(String version_code) { this.version_code = version_code; }
		public int getForce_update() { return force_update; }
		public void setForce_update(int force_update) { this.force_update = force_update; }
		public String getDescription() { return description; }
		public void setDescription(String description) { this.description = description; }
		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
	}
}
