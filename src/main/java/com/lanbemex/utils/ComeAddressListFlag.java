package com.lanbemex.utils;

/**
 * 类说明   从中心能否进入到地址管理界面,或者从订单进入地址管理界面
 */
public enum ComeAddressListFlag {
	/**
	 * Marks which screen opened the address list.
	 */
	CENTER,//从中心进入地址管理
    ORDER//从订单进入地址管理
}
