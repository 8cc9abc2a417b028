/*
 * Holds one project's id, name, image, duration, price and market price as strings, plus the cart
 * quantity and flags, with plain accessors. It is Serializable so a cart entry can be passed whole
 * to another screen.
 */
package com.lanbemex.model2;

import java.io.Serializable;

/**
 * 项目: one project (or recommended package) of the project lists and of the cart; duration and
 * price come as strings. amount and exitShop are the cart state.
 */
public class ProjectListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String imageUrl;
	private String duration;
	private String price;
	private String marketPrice;
	/**
	 * amount starts at 0 and exitShop at false until a screen sets them. Nothing here bounds
	 * amount, so a negative value is not refused.
	 */
	private int amount;
	private boolean exitShop;
	/**
	 * isPreferential and hasAviablePackage are int flags that read 0 when absent.
	 */
	private int isPreferential;
	private int hasAviablePackage;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getDuration() { return duration; }
	public void setDuration(String duration) { this.duration = duration; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getMarketPrice() { return marketPrice; }
	public void setMarketPrice(String marketPrice) { this.marketPrice = marketPrice; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public boolean isExitShop() { return exitShop; }
	public void setExitShop(boolean exitShop) { this.exitShop = exitShop; }
	public int getIsPreferential() { return isPreferential; }
	public void setIsPreferential(int isPreferential) { this.isPreferential = isPreferential; }
	public int getHasAviablePackage() { return hasAviablePackage; }
	public void setHasAviablePackage(int hasAviablePackage) { this.hasAviablePackage = hasAviablePackage; }
}
