/*
 * Holds one request action code and two base URLs, each ending in a slash so a path segment can be
 * appended.
 */
package com.lanbemex.constant;

public class HttpConstant {
	public static final String ACTION_TYPE_GET_HOME_DATA = "1";
	
	public static final String PROJECT_DETAIL_URL = "http://m.app.example/Index/project/project/";
	public static final String PACKAGE_DETAIL_URL = "http://m.app.example/Package/packageInfo/id/";
}
