/*
 * Four key strings: one named as a registration flag, and three naming home data, a package list
 * and a project tab list.
 */
package com.lanbemex.constant;

public class SPConstant {
	public static final String SP_FLAG_APP_REGISTER = "SP_FLAG_APP_REGISTER";
	public static final String HOME_DATA = "homeData";
	public static final String PACKAGE_LIST = "packageList";
	public static final String TAB_PROJECT_LIST = "tabProjectList";
}
