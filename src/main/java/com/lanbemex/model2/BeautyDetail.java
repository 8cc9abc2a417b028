/*
 * Wraps a single BeautyInfo record that carries rating counts, profile text, counters and a list
 * of impressionInfo entries. All three types are plain mutable holders with getters and setters
 * and no logic. Both nested classes are inner (non-static) classes, so each instance is created
 * through an enclosing instance, e.g. detail.new BeautyInfo(), then info.new impressionInfo().
 */
package com.lanbemex.model2;

import java.io.Serializable;
import java.util.List;

/**
 * 美容师详情
 *
 */
public class BeautyDetail implements Serializable {
	
	
	private static final long serialVersionUID = -7870727150549512615L;
	
	/**
	 * Null until setBeautyInfo is called, so readers of the nested fields must check it first.
	 */
	private BeautyInfo beautyInfo;

	
	public BeautyInfo getBeautyInfo() {
		return beautyInfo;
	}
	public void setBeautyInfo(BeautyInfo beautyInfo) {
		this.beautyInfo = beautyInfo;
	}
	
	
/**
 * As a non-static inner class, every instance keeps an implicit reference to the BeautyDetail that
 * created it, and Java serialization writes that enclosing object along with it.
 */
public class BeautyInfo implements Serializable {
	
		private static final long serialVersionUID = -1487903669254085703L;
		/**
		 * 选中项目（套餐）的差评数
		 */
		private int appraiseBadNum;
		/**
		 * 选中项目（套餐）的好评数
		 */
		private int appraiseGoodNum;
		/**
		 * 选中项目（套餐）的中评数
		 */
		private int appraiseMiddleNum;
		/**
		 * 选中项目（套餐）的总评论数
		 */
		private String appraiseNum;
		private String beautyAmenity;
		/**
		 * Like the other int fields, this reads 0 until it is set, so a missing value cannot be
		 * told from a real zero.
		 */
		private int tagNum;
		private String beautyAttitude;
		
		
		public int getAppraiseBadNum() {
			return appraiseBadNum;
		}
		public void setAppraiseBadNum(int appraiseBadNum) {
			this.appraiseBadNum = appraiseBadNum;
		}
		public int getAppraiseGoodNum() {
			return appraiseGoodNum;
		}
		public void setAppraiseGoodNum(int appraiseGoodNum) {
			this.appraiseGoodNum = appraiseGoodNum;
		}
		public int getAppraiseMiddleNum() {
			return appraiseMiddleNum;
		}
		public void setAppraiseMiddleNum(int appraiseMiddleNum) {
			this.appraiseMiddleNum = appraiseMiddleNum;
		}
		/**
		 * The total is kept as text while the three per-rating counts are ints, so it must be
		 * parsed before it can be compared with their sum; nothing here keeps them consistent.
		 */
		public String getAppraiseNum() {
			return appraiseNum;
		}
		public void setAppraiseNum(String appraiseNum) {
			this.appraiseNum = appraiseNum;
		}
		public String getBeautyAmenity() {
			return beautyAmenity;
		}
		public void setBeautyAmenity(String beautyAmenity) {
			this.beautyAmenity = beautyAmenity;
		}
		public int getTagNum() {
			return tagNum;
		}
		public void setTagNum(int tagNum) {
			this.tagNum = tagNum;
		}
		public String getBeautyAttitude() {
			return beautyAttitude;
		}
		public void setBeautyAttitude(String beautyAttitude) {
			this.beautyAttitude = beautyAttitude;
		}
		public String getBeautyId() {
			return beautyId;
		}
		public void setBeautyId(String beautyId) {
			this.beautyId = beautyId;
		}
		public String getBeautyIntroduce() {
			return beautyIntroduce;
		}
		public void setBeautyIntroduce(String beautyIntroduce) {
			this.beautyIntroduce = beautyIntroduce;
		}
		public String getBeautyName() {
			return beautyName;
		}
		public void setBeautyName(String beautyName) {
			this.beautyName = beautyName;
		}
		public String getBeautyPhotoUrl() {
			return beautyPhotoUrl;
		}
		public void setBeautyPhotoUrl(String beautyPhotoUrl) {
			this.beautyPhotoUrl = beautyPhotoUrl;
		}
		public String getBeautySkill() {
			return beautySkill;
		}
		public void setBeautySkill(String beautySkill) {
			this.beautySkill = beautySkill;
		}
		public int getExperienceYears() {
			return experienceYears;
		}
		public void setExperienceYears(int experienceYears) {
			this.experienceYears = experienceYears;
		}
		/**
		 * Returns the stored list itself rather than a copy, so changes a caller makes to it are
		 * seen by this object; it is null until set.
		 */
		public List<impressionInfo> getImpressionList() {
			return impressionList;
		}
		public void setImpressionList(List<impressionInfo> impressionList) {
			this.impressionList = impressionList;
		}
		public int getImpressionNum() {
			return impressionNum;
		}
		public void setImpressionNum(int impressionNum) {
			this.impressionNum = impressionNum;
		}
		public String getIsCollect() {
			return isCollect;
		}
		public void setIsCollect(String isCollect) {
			this.isCollect = isCollect;
		}
		public int getOrderNum() {
			return orderNum;
		}
		public void setOrderNum(int orderNum) {
			this.orderNum = orderNum;
		}
		public int getProjectNum() {
			return projectNum;
		}
		public void setProjectNum(int projectNum) {
			this.projectNum = projectNum;
		}
		/**
		 * These fields are declared after the accessors that use them, which Java allows because
		 * field placement inside a class does not affect access from methods.
		 */
		private String beautyId;
		private String beautyIntroduce;
		private String beautyName;
		private String beautyPhotoUrl;
		private String beautySkill;
		private int experienceYears;
		private List<impressionInfo> impressionList;
		private int impressionNum;
		private String isCollect;
		private int orderNum;
		private int projectNum;   
		
		
	
		
	
		/**
		 * Holds one named impression with its vote count; as an inner class of BeautyInfo, it can
		 * only be created through an existing BeautyInfo instance.
		 */
		public class impressionInfo implements Serializable{
			private String name;
			/**
			 * The vote count is stored as a String, so sorting or summing votes needs parsing
			 * first.
			 */
			private String voteNum;
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			public String getVoteNum() {
				return voteNum;
			}
			public void setVoteNum(String voteNum) {
				this.voteNum = voteNum;
			}
			
		}

	
	
	
	}	
}
