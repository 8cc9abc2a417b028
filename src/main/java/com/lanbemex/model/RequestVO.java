package com.lanbemex.model;

/**
 * The head of every agent API reply: errno 0 means success, otherwise errmsg says why.
 */
public class RequestVO {
	private int errno;
	private String errmsg;

	public int getErrno() { return errno; }
	public void setErrno(int errno) { this.errno = errno; }
	public String getErrmsg() { return errmsg; }
	public void setErrmsg(String errmsg) { this.errmsg = errmsg; }
}
