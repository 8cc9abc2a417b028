/*
 * Serializable pair of a UserInfoAll and a UserInfoBase, each null until set. When either is
 * non-null, its type must itself be Serializable or serializing the pair throws
 * NotSerializableException.
 */
package com.lanbemex.model;

import java.io.Serializable;

public class UserInfoDetail implements Serializable {
	
	private static final long serialVersionUID = -6168130699048330501L;
	
	private UserInfoAll userInfoAll;
	private UserInfoBase userInfoBase;

	public UserInfoAll getUserInfoAll() {
		return userInfoAll;
	}

	public void setUserInfoAll(UserInfoAll userInfoAll) {
		this.userInfoAll = userInfoAll;
	}

	public UserInfoBase getUserInfoBase() {
		return userInfoBase;
	}

	public void setUserInfoBase(UserInfoBase userInfoBase) {
		this.userInfoBase = userInfoBase;
	}
	
}
