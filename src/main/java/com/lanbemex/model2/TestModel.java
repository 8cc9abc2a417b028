/*
 * Keeps only err and msg; err defaults to 0 when never set, which reads as success.
 */
package com.lanbemex.model2;

/**
 * The head of a V1 API reply: err 0 means success, otherwise msg says why.
 */
public class TestModel {
	private int err;
	private String msg;

	public int getErr() { return err; }
	public void setErr(int err) { this.err = err; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
}
