// Stands in for com.baidu.mapapi.SDKInitializer (Baidu map SDK): nothing to set up; the stand-in
// never sends the two error broadcasts whose actions it names.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "com.baidu.mapapi.stub.PERMISSION_CHECK_ERROR";
	public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR = "com.baidu.mapapi.stub.NETWORK_ERROR";

	public static void initialize(Context context) {
	}
}
