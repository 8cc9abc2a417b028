/*
 * Adds the UserInfo payload to the fields inherited from Model; getData is null until set.
 */
package com.lanbemex.model2;

/**
 * Reply of UserApi/info.json: the user's header and counts.
 */
public class UserInfoResp extends Model {
	private UserInfo data;

	public UserInfo getData() { return data; }
	public void setData(UserInfo data) { this.data = data; }
}
