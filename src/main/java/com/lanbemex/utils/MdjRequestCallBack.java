/*
 * Callback that receives the result string on success or an error string.
 */
package com.lanbemex.utils;

public interface MdjRequestCallBack {
	public void onSuccess(String result);
	public void onError(String error);

}
