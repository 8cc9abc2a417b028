/*
 * Declares errno and errmsg itself instead of extending RequestVO, and nests the user in data.
 */
package com.lanbemex.model;

/**
 * Reply of User.login: errno, errmsg and the user (uid, phone, name) for the phone sent.
 */
public class LoginResp {

	/**
	 * errno reads as 0 when the reply omits it, so a missing errno looks the same as one carrying
	 * 0.
	 */
	private int errno;
	private String errmsg;
	private User data;

	public int getErrno() {
		return errno;
	}
	public void setErrno(int errno) {
		this.errno = errno;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public User getData() {
		return data;
	}
	public void setData(User data) {
		this.data = data;
	}

	/**
	 * Static nested class holding the same three values that MyApp.saveUser takes as arguments.
	 */
	public static class User {
		private String uid;
		private String phone;
		private String name;

		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
}
