/*
 * Carries one project entry for list display: identifier, name, photo, two price strings and a
 * service time, plus a local amount counter and an isExitShop flag that start at 0 and false.
 */
package com.lanbemex.model2;

import java.io.Serializable;

public class BeautyProjectListItem implements Serializable {

	private static final long serialVersionUID = 8821681977539646803L;

	/**
	 * This explicit no-arg constructor leaves every field at its initialiser or default, so all
	 * the strings start null.
	 */
	public BeautyProjectListItem() {

	}
	
	private boolean isExitShop = false;
	private int amount = 0;
	private String projectid;
	/**
	 * Both prices are text, so they can only be compared or added after parsing.
	 */
	private String projectmarketprice;
	private String projectname;
	private String projectphoto;
	private String projectprice;
	private String service_time;

	/**
	 * These are bean-style boolean accessors, so bean tools drop the is prefix and see a property
	 * named exitShop.
	 */
	public boolean isExitShop() {
		return isExitShop;
	}

	public void setExitShop(boolean isExitShop) {
		this.isExitShop = isExitShop;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getProjectmarketprice() {
		return projectmarketprice;
	}

	public void setProjectmarketprice(String projectmarketprice) {
		this.projectmarketprice = projectmarketprice;
	}

	public String getProjectname() {
		return projectname;
	}

	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}

	public String getProjectphoto() {
		return projectphoto;
	}

	public void setProjectphoto(String projectphoto) {
		this.projectphoto = projectphoto;
	}

	public String getProjectprice() {
		return projectprice;
	}

	public void setProjectprice(String projectprice) {
		this.projectprice = projectprice;
	}


}
