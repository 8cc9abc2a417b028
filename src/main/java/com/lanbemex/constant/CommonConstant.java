/*
 * Shared constants: a page size of 10, one key name and two list-type codes, "0" and "1".
 */
package com.lanbemex.constant;

public class CommonConstant {
	public static final int PAGE_SIZE = 10;
	public static final String LINK_URL = "linkUrl";
	public static final String PROJECT_LIST_TYPE = "0";
	public static final String PACKAGE_LIST_TYPE = "1";
}
