package com.lanbemex.utils;

/**
 * 类说明   标识  订单从哪里过来
 */
public enum ComeOrderFlag {
	  /**
	   * Marks which screen an order was started from.
	   */
	  HOME,//首页
	  ADDORDER,//立即预定(从项目或者套餐详情界面过来)
	  AGAIN,//再来一单(从订单列表过来的订单)
	  MYBEAUTY,//找美容师(从订单列表过来的 订单)
	  PACKAGE//套餐
}
