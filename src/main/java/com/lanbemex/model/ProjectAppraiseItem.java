/*
 * Carries one appraisal as strings: the reviewer, the text, its time, the attitude code, and the
 * beautician's name and picture. It has no logic.
 */
package com.lanbemex.model;

/**
 * An appraisal of a project (Assessment.getAssessmentListByPid.Logic); attitude 1 good, 2 fair, 3 bad.
 */
public class ProjectAppraiseItem {
	private String userAvatar;
	private String userName;
	/**
	 * time is kept as the text received and is never parsed here.
	 */
	private String time;
	private String content;
	/**
	 * attitude is a string, so a reader compares it with "1", "2" or "3" as text, not as a number;
	 * other values get no meaning here.
	 */
	private String attitude;
	private String bname;
	private String beauticianAvatar;

	public String getUserAvatar() { return userAvatar; }
	public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getAttitude() { return attitude; }
	public void setAttitude(String attitude) { this.attitude = attitude; }
	public String getBname() { return bname; }
	public void setBname(String bname) { this.bname = bname; }
	public String getBeauticianAvatar() { return beauticianAvatar; }
	public void setBeauticianAvatar(String beauticianAvatar) { this.beauticianAvatar = beauticianAvatar; }
}
