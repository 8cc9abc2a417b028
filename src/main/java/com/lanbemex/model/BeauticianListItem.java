/*
 * Holds one beautician as parsed from a reply; it is Serializable with a fixed serialVersionUID,
 * so serialized copies stay compatible while the fields are unchanged.
 */
package com.lanbemex.model;

import java.io.Serializable;

/**
 * 美容师: one beautician of the old agent API lists (Beautician.getBeauticianList.Logic).
 */
public class BeauticianListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bid;
	private String avatar;
	private String experience;
	private String name;
	private String short_intro;
	/**
	 * Counts and experience are strings as received, so callers must parse them before any
	 * arithmetic.
	 */
	private String order_count;
	private String assessment_count;
	/**
	 * have_served is the only int field, so an absent value reads as 0, not null.
	 */
	private int have_served;
	/**
	 * is_new is a string flag; callers compare its text, since nothing here interprets it.
	 */
	private String is_new;

	public String getBid() { return bid; }
	public void setBid(String bid) { this.bid = bid; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getExperience() { return experience; }
	public void setExperience(String experience) { this.experience = experience; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getShort_intro() { return short_intro; }
	public void setShort_intro(String short_intro) { this.short_intro = short_intro; }
	public String getOrder_count() { return order_count; }
	public void setOrder_count(String order_count) { this.order_count = order_count; }
	public String getAssessment_count() { return assessment_count; }
	public void setAssessment_count(String assessment_count) { this.assessment_count = assessment_count; }
	public int getHave_served() { return have_served; }
	public void setHave_served(int have_served) { this.have_served = have_served; }
	public String getIs_new() { return is_new; }
	public void setIs_new(String is_new) { this.is_new = is_new; }
}
