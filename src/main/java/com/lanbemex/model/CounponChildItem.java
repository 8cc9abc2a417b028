/*
 * Immutable pair built in one constructor call; getpName follows the bean naming of the field
 * pName.
 */
package com.lanbemex.model;

/**
 * A detail row under a coupon: the projects it may pay for and its explanation.
 */
public class CounponChildItem {
	private String pName;
	private String content;

	public CounponChildItem(String pName, String content) {
		this.pName = pName;
		this.content = content;
	}

	public String getpName() { return pName; }
	public String getContent() { return content; }
}
