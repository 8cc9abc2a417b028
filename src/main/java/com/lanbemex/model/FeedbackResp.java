/*
 * Holds the reply's data as an int; an absent value reads as 0, which is not the -1 failure value.
 */
package com.lanbemex.model;

/**
 * Reply of User.userFeedBack: data is -1 when the feedback was not stored.
 */
public class FeedbackResp {

	private int data;

	public int getData() {
		return data;
	}
	public void setData(int data) {
		this.data = data;
	}
}
