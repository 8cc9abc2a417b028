/*
 * Holds the string keys used as cache file names for order lists and the coupon list.
 */
package com.lanbemex.utils;

/**
 * 类说明   缓存文件名称常量
 */
public class CacheConstant {
	
     
	public final static String ORDER_LIST_UNDO="order_list_undo";//没有完成的订单
	/**
	 * These sit alongside ORDER_LIST_UNDO and hold the finished and failed order lists.
	 */
	public final static String ORDER_LIST_DONE="order_list_done";
	public final static String ORDER_LIST_FAIL="order_list_fail";
	
	public final static String CENTER_COUPON_LIST="center_coupon_list";//  优惠券列表
}
