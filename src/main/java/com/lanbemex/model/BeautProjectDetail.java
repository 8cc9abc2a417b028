/*
 * Holds a project as parsed from a reply, with no behaviour beyond getters and setters. Every
 * number, such as price, month_count, market_price and assessment_count, stays a string, so
 * callers must parse it before comparing or adding. An unset field stays null rather than zero.
 * The two long texts are nested Text objects.
 */
package com.lanbemex.model;

/**
 * A project of the older API: picture, prices, sales, service time, process steps ("a,b,c"), texts.
 */
public class BeautProjectDetail {
	private String img;
	private String name;
	/**
	 * Price strings are kept exactly as received; no parsing or currency handling happens here.
	 */
	private String price;
	private String month_count;
	private String market_price;
	private String service_time;
	/**
	 * Stored raw; splitting the value into steps is left to the caller.
	 */
	private String service_process;
	private String assessment_count;
	private String intro;
	/**
	 * product_detail and notice share the nested Text type, so both carry the same pair of title
	 * and content.
	 */
	private Text product_detail;
	private Text notice;

	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getMonth_count() { return month_count; }
	public void setMonth_count(String month_count) { this.month_count = month_count; }
	public String getMarket_price() { return market_price; }
	public void setMarket_price(String market_price) { this.market_price = market_price; }
	public String getService_time() { return service_time; }
	public void setService_time(String service_time) { this.service_time = service_time; }
	public String getService_process() { return service_process; }
	public void setService_process(String service_process) { this.service_process = service_process; }
	public String getAssessment_count() { return assessment_count; }
	public void setAssessment_count(String assessment_count) { this.assessment_count = assessment_count; }
	public String getIntro() { return intro; }
	public void setIntro(String intro) { this.intro = intro; }
	public Text getProduct_detail() { return product_detail; }
	public void setProduct_detail(Text product_detail) { this.product_detail = product_detail; }
	public Text getNotice() { return notice; }
	public void setNotice(Text notice) { this.notice = notice; }

	/** A titled text (HTML). */
	public static class Text {
		private String title;
		private String content;

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getContent() { return content; }
		public void setContent(String content) { this.content = content; }
	}
}
