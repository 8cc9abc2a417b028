/*
 * Wraps the project in data; it does not extend RequestVO, so errno and errmsg are not read
 * through this type.
 */
package com.lanbemex.model;

/**
 * Reply of Project.getProjectInfoBypid.Logic.
 */
public class BeautProjectDetailResp {
	private BeautProjectDetail data;

	public BeautProjectDetail getData() { return data; }
	public void setData(BeautProjectDetail data) { this.data = data; }
}
