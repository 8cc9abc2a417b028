/*
 * Fully opaque ARGB colour values that views set from code.
 */
package com.lanbemex.utils;

/**
 * App colours used from code.
 */
public class Constant {
	public static final int MDJ_YELLOW = 0xFFF5A623;
	public static final int MDJ_PINK = 0xFFE94E77;
}
