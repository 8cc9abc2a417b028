package com.lanbemex.utils;

/**
 * One constant for each entry flow, as labelled below.
 */
public enum IntoMapSource {
	// 修改地址
	UPDATEADDRESS,
	// 添加地址
	ADDADDRESS,
	//预约
	HOMEBESPEAK,
	//再次预约
	AGAINSPEAK,
	//服务卡预约
	SERVICEDSPEAK;
}
