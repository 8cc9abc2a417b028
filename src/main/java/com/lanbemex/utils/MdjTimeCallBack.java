/*
 * Callback offering a no-argument time hook and one that takes an MdjTime.
 */
package com.lanbemex.utils;

import com.lanbemex.model.MdjTime;

public interface MdjTimeCallBack {

	public void handTime();
	public void handTime(MdjTime data);

}
