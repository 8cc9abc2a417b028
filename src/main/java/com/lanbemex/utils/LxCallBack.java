/*
 * Callback with a success hook and a failure hook, neither taking arguments.
 */
package com.lanbemex.utils;

public interface LxCallBack {

	public void handSuc();

	public void handFail();

}
