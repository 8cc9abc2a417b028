/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.lanbemex.utils;

/**
 * 网络数据校验异常: thrown by CheckNetDataValidUtil when a reply holds data the screens cannot use.
 */
public class NetDataInvalidException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetDataInvalidException(String message) {
		super(message);
	}
}
