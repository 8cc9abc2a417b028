/*
 * Collects one order's appraisal: the beautician's details and three ratings, tags, per-project
 * verdicts and the shop's scores. Every list starts empty rather than null, so screens can add to
 * it at once. The getters return the live lists and the setters replace them, so a caller passing
 * null brings back the null case. CommentProjectBean is an inner, non-static class, so each
 * instance has to be made through an existing CommentBean.
 */
package com.lanbemex.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价数据: what the appraise screens fill in and show. The ratings are numeric strings, since
 * the screens parse them with Float.valueOf even on a fresh bean.
 */
public class CommentBean {
	private String orderId;
	private String beautyHeaderImgUrl;
	private String beautyName;
	private String beautyOrderNum;
	private String beautySeniority;
	/**
	 * Each rating starts as "5", so a Float.valueOf parse gives 5.0 on a fresh bean; storing
	 * non-numeric text here makes that parse throw NumberFormatException.
	 */
	private String amenity = "5";
	private String attitude = "5";
	private String skill = "5";
	/**
	 * Boxed Integer, so it stays null until set; unboxing it into an int before then throws
	 * NullPointerException.
	 */
	private Integer level;
	/**
	 * Starts as an empty string rather than null, so it can be sent or measured without a null
	 * check.
	 */
	private String remarkToBeauty = "";
	/**
	 * Both impression lists start empty; changes made through the returned list change this bean
	 * directly.
	 */
	private List<String> impressionList = new ArrayList<String>();
	private List<String> myImpressionList = new ArrayList<String>();
	/**
	 * One entry per project verdict; starts empty and is returned by reference like the other
	 * lists.
	 */
	private List<CommentProjectBean> commentProjectList = new ArrayList<CommentProjectBean>();
	/**
	 * Both shop scores are floats that default to 0.0 when never set.
	 */
	private float shopScore;
	private float shopAverageScore;
	private String shopImgUrl;
	/**
	 * Starts as "", unlike shopImgUrl, which stays null until set.
	 */
	private String shopName = "";
	private int shopOrderNum;

	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getBeautyHeaderImgUrl() { return beautyHeaderImgUrl; }
	public void setBeautyHeaderImgUrl(String beautyHeaderImgUrl) { this.beautyHeaderImgUrl = beautyHeaderImgUrl; }
	public String getBeautyName() { return beautyName; }
	public void setBeautyName(String beautyName) { this.beautyName = beautyName; }
	public String getBeautyOrderNum() { return beautyOrderNum; }
	public void setBeautyOrderNum(String beautyOrderNum) { this.beautyOrderNum = beautyOrderNum; }
	public String getBeautySeniority() { return beautySeniority; }
	public void setBeautySeniority(String beautySeniority) { this.beautySeniority = beautySeniority; }
	public String getAmenity() { return amenity; }
	public void setAmenity(String amenity) { this.amenity = amenity; }
	public String getAttitude() { return attitude; }
	public void setAttitude(String attitude) { this.attitude = attitude; }
	public String getSkill() { return skill; }
	public void setSkill(String skill) { this.skill = skill; }
	public Integer getLevel() { return level; }
	public void setLevel(Integer level) { this.level = level; }
	public String getRemarkToBeauty() { return remarkToBeauty; }
	public void setRemarkToBeauty(String remarkToBeauty) { this.remarkToBeauty = remarkToBeauty; }
	public List<String> getImpressionList() { return impressionList; }
	public void setImpressionList(List<String> impressionList) { this.impressionList = impressionList; }
	public List<String> getMyImpressionList() { return myImpressionList; }
	public void setMyImpressionList(List<String> myImpressionList) { this.myImpressionList = myImpressionList; }
	public List<CommentProjectBean> getCommentProjectList() { return commentProjectList; }
	public void setCommentProjectList(List<CommentProjectBean> commentProjectList) { this.commentProjectList = commentProjectList; }
	public float getShopScore() { return shopScore; }
	public void setShopScore(float shopScore) { this.shopScore = shopScore; }
	public float getShopAverageScore() { return shopAverageScore; }
	public void setShopAverageScore(float shopAverageScore) { this.shopAverageScore = shopAverageScore; }
	public String getShopImgUrl() { return shopImgUrl; }
	public void setShopImgUrl(String shopImgUrl) { this.shopImgUrl = shopImgUrl; }
	public String getShopName() { return shopName; }
	public void setShopName(String shopName) { this.shopName = shopName; }
	public int getShopOrderNum() { return shopOrderNum; }
	public void setShopOrderNum(int shopOrderNum) { this.shopOrderNum = shopOrderNum; }

	/** 项目评价: isRecommended is "1" or "0". */
	public class CommentProjectBean {
		/**
		 * Starts as "" so a new verdict carries an empty id instead of null.
		 */
		private String commentId = "";
		private String projectId;
		private String projectName;
		/**
		 * Defaults to "0", so a project counts as not recommended until it is set to "1".
		 */
		private String isRecommended = "0";
		private String remarkToProject = "";
		/**
		 * Starts false and is not derived from remarkToProject; whoever toggles it keeps the two
		 * in step.
		 */
		private boolean remarkOpened;

		/**
		 * Leaves projectId and projectName null; the field initializers above still apply.
		 */
		public CommentProjectBean() {
		}

		/**
		 * Sets only the id and name, so commentId, isRecommended and remarkToProject keep "", "0"
		 * and "". Being an inner class it is built as bean.new CommentProjectBean(id, name).
		 */
		public CommentProjectBean(String projectId, String projectName) {
			this.projectId = projectId;
			this.projectName = projectName;
		}

		public String getCommentId() { return commentId; }
		public void setCommentId(String commentId) { this.commentId = commentId; }
		public String getProjectId() { return projectId; }
		public void setProjectId(String projectId) { this.projectId = projectId; }
		public String getProjectName() { return projectName; }
		public void setProjectName(String projectName) { this.projectName = projectName; }
		public String getIsRecommended() { return isRecommended; }
		public void setIsRecommended(String isRecommended) { this.isRecommended = isRecommended; }
		public String getRemarkToProject() { return remarkToProject; }
		public void setRemarkToProject(String remarkToProject) { this.remarkToProject = remarkToProject; }
		public boolean isRemarkOpened() { return remarkOpened; }
		public void setRemarkOpened(boolean remarkOpened) { this.remarkOpened = remarkOpened; }
	}
}
