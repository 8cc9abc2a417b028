/*
 * One regex removes every run from '<' to the next '>'; null gives an empty string.
 */
package com.lanbemex.utils;

/**
 * Strips html tags from a text.
 */
public class HtmlRegexpUtil {

	public static String filterHtml(String str) {
		return str == null ? "" : str.replaceAll("<[^>]*>", "");
	}
}
