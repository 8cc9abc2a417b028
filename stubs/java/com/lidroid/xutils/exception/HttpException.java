// Stands in for com.lidroid.xutils.exception.HttpException (xUtils 2): why a request failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
