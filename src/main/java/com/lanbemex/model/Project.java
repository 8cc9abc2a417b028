package com.lanbemex.model;

import java.io.Serializable;

/**
 * A service item whose every field, including prices, times, flags and order, is a plain string.
 */
public class Project implements Serializable{

	/**
	 * Changing this value makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6255628198506790277L;
	
	private String auth_img;
	private String cover_img;
	private String ctime;
	private String gift_service;
	private String id;
	private String img;
	private String intro;
	private String kind;
	/**
	 * Market price and price are strings; nothing here checks that they are numbers, so callers
	 * must parse and handle bad or empty text.
	 */
	private String market_price;
	private String name;
	private String need_prepared;
	private String notice;
	/**
	 * Online state is kept as text, so compare it with equals rather than reading it as a boolean.
	 */
	private String online;
	private String price;
	private String product_detail;
	private String product_list;
	private String reward;
	private String service_process;
	private String service_time;
	/**
	 * Sort order is a string; sorting by it directly compares text, so "10" comes before "9".
	 */
	private String sort_order;
	
	/**
	 * All fields stay null until their setters are called.
	 */
	public Project() {
	}

	/**
	 * @return the auth_img
	 */
	public String getAuth_img() {
		return auth_img;
	}

	/**
	 * @param auth_img the auth_img to set
	 */
	public void setAuth_img(String auth_img) {
		this.auth_img = auth_img;
	}

	/**
	 * @return the cover_img
	 */
	public String getCover_img() {
		return cover_img;
	}

	/**
	 * @param cover_img the cover_img to set
	 */
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	/**
	 * @return the ctime
	 */
	public String getCtime() {
		return ctime;
	}

	/**
	 * @param ctime the ctime to set
	 */
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	/**
	 * @return the gift_service
	 */
	public String getGift_service() {
		return gift_service;
	}

	/**
	 * @param gift_service the gift_service to set
	 */
	public void setGift_service(String gift_service) {
		this.gift_service = gift_service;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}

	/**
	 * @param img the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * @return the intro
	 */
	public String getIntro() {
		return intro;
	}

	/**
	 * @param intro the intro to set
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * @return the kind
	 */
	public String getKind() {
		return kind;
	}

	/**
	 * @param kind the kind to set
	 */
	public void setKind(String kind) {
		this.kind = kind;
	}

	/**
	 * @return the market_price
	 */
	public String getMarket_price() {
		return market_price;
	}

	/**
	 * @param market_price the market_price to set
	 */
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the need_prepared
	 */
	public String getNeed_prepared() {
		return need_prepared;
	}

	/**
	 * @param need_prepared the need_prepared to set
	 */
	public void setNeed_prepared(String need_prepared) {
		this.need_prepared = need_prepared;
	}

	/**
	 * @return the notice
	 */
	public String getNotice() {
		return notice;
	}

	/**
	 * @param notice the notice to set
	 */
	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * @return the online
	 */
	public String getOnline() {
		return online;
	}

	/**
	 * @param online the online to set
	 */
	public void setOnline(String online) {
		this.online = online;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the product_detail
	 */
	public String getProduct_detail() {
		return product_detail;
	}

	/**
	 * @param product_detail the product_detail to set
	 */
	public void setProduct_detail(String product_detail) {
		this.product_detail = product_detail;
	}

	/**
	 * @return the product_list
	 */
	public String getProduct_list() {
		return product_list;
	}

	/**
	 * @param product_list the product_list to set
	 */
	public void setProduct_list(String product_list) {
		this.product_list = product_list;
	}

	/**
	 * @return the reward
	 */
	public String getReward() {
		return reward;
	}

	/**
	 * @param reward the reward to set
	 */
	public void setReward(String reward) {
		this.reward = reward;
	}

	/**
	 * @return the service_process
	 */
	public String getService_process() {
		return service_process;
	}

	/**
	 * @param service_process the service_process to set
	 */
	public void setService_process(String service_process) {
		this.service_process = service_process;
	}

	/**
	 * @return the service_time
	 */
	public String getService_time() {
		return service_time;
	}

	/**
	 * @param service_time the service_time to set
	 */
	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	/**
	 * @return the sort_order
	 */
	public String getSort_order() {
		return sort_order;
	}

	/**
	 * @param sort_order the sort_order to set
	 */
	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}

	/**
	 * Lists every field in declaration order; update it when a field is added or removed.
	 */
	@Override
	public String toString() {
		return "Project [auth_img=" + auth_img + ", cover_img=" + cover_img
				+ ", ctime=" + ctime + ", gift_service=" + gift_service
				+ ", id=" + id + ", img=" + img + ", intro=" + intro
				+ ", kind=" + kind + ", market_price=" + market_price
				+ ", name=" + name + ", need_prepared=" + need_prepared
				+ ", notice=" + notice + ", online=" + online + ", price="
				+ price + ", product_detail=" + product_detail
				+ ", product_list=" + product_list + ", reward=" + reward
				+ ", service_process=" + service_process + ", service_time="
				+ service_time + ", sort_order=" + sort_order + "]";
	}
	
}
