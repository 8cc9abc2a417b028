/*
 * Declares no data fields besides serialVersionUID, so an instance carries no values of its own.
 */
package com.lanbemex.pojo;

import java.io.Serializable;

/**
 * 折扣消息: one line of the home page's discount ticker (HomeDataCache); only used as a type.
 */
public class ActivityBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
