package com.lanbemex.model;

import java.io.Serializable;

/**
 * One bottom banner entry with separate picture and link values per platform.
 */
public class MdjBannerBottom implements Serializable{
	
	/**
	 * Changing this value makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 3634658146363670195L;
	/**
	 * Defaults to false until set.
	 */
	private boolean can_close;
	private String android_pic_url;
	/**
	 * Start time, end time and display interval are kept as raw strings; nothing here parses or
	 * checks them.
	 */
	private String end_time;
	private String ios_pic_url;
	private String start_time;
	private String android_jump_url;
	private String ios_jump_url;
	private String display_interval;
	
	public MdjBannerBottom() {
	}
	
	/**
	 * @return the can_close
	 */
	public boolean isCan_close() {
		return can_close;
	}
	/**
	 * @param can_close the can_close to set
	 */
	public void setCan_close(boolean can_close) {
		this.can_close = can_close;
	}
	/**
	 * @return the android_pic_url
	 */
	public String getAndroid_pic_url() {
		return android_pic_url;
	}
	/**
	 * @param android_pic_url the android_pic_url to set
	 */
	public void setAndroid_pic_url(String android_pic_url) {
		this.android_pic_url = android_pic_url;
	}
	/**
	 * @return the end_time
	 */
	public String getEnd_time() {
		return end_time;
	}
	/**
	 * @param end_time the end_time to set
	 */
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	/**
	 * @return the ios_pic_url
	 */
	public String getIos_pic_url() {
		return ios_pic_url;
	}
	/**
	 * @param ios_pic_url the ios_pic_url to set
	 */
	public void setIos_pic_url(String ios_pic_url) {
		this.ios_pic_url = ios_pic_url;
	}
	/**
	 * @return the start_time
	 */
	public String getStart_time() {
		return start_time;
	}
	/**
	 * @param start_time the start_time to set
	 */
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	/**
	 * @return the android_jump_url
	 */
	public String getAndroid_jump_url() {
		return android_jump_url;
	}
	/**
	 * @param android_jump_url the android_jump_url to set
	 */
	public void setAndroid_jump_url(String android_jump_url) {
		this.android_jump_url = android_jump_url;
	}
	/**
	 * @return the ios_jump_url
	 */
	public String getIos_jump_url() {
		return ios_jump_url;
	}
	/**
	 * @param ios_jump_url the ios_jump_url to set
	 */
	public void setIos_jump_url(String ios_jump_url) {
		this.ios_jump_url = ios_jump_url;
	}
	/**
	 * @return the display_interval
	 */
	public String getDisplay_interval() {
		return display_interval;
	}
	/**
	 * @param display_interval the display_interval to set
	 */
	public void setDisplay_interval(String display_interval) {
		this.display_interval = display_interval;
	}	
	/**
	 * Lists every field; update it when a field is added or removed.
	 */
	@Override
	public String toString() {
		return "MdjBannerBottom [can_close=" + can_close
				+ ", android_pic_url=" + android_pic_url + ", end_time="
				+ end_time + ", ios_pic_url=" + ios_pic_url + ", start_time="
				+ start_time + ", android_jump_url=" + android_jump_url
				+ ", ios_jump_url=" + ios_jump_url + ", display_interval="
				+ display_interval + "]";
	}
	
}
