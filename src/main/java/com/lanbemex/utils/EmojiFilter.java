/*
 * Copies the text one char at a time, dropping every UTF-16 surrogate and every char from U+2600
 * to U+27BF; null gives an empty string.
 */
package com.lanbemex.utils;

/**
 * Drops emoji (characters outside the basic multilingual plane and the common symbol blocks).
 */
public class EmojiFilter {

	public static String filter(String source) {
		if (source == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!Character.isSurrogate(c) && !(c >= 0x2600 && c <= 0x27BF)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
