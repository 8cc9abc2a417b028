/*
 * Holds the reply's status code and message, plus an untyped data field that is public but has
 * only a getter.
 */
package com.lanbemex.model;

/**
 * The head of every agent API reply: errno 0 means success, otherwise errmsg says why.
 */
public class RequestVO {
	/**
	 * errno reads 0 when unset, which counts as success.
	 */
	private int errno;
	private String errmsg;
	/** The data of the replies read without a model of their own ("1" = done); typed replies declare their own. */
	public Object data;

	public int getErrno() { return errno; }
	public void setErrno(int errno) { this.errno = errno; }
	public String getErrmsg() { return errmsg; }
	public void setErrmsg(String errmsg) { this.errmsg = errmsg; }
	public Object getData() { return data; }
}
