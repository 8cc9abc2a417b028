/*
 * Both fields are strings, so pay_status is compared as text and order_sn is kept exactly as
 * received.
 */
package com.lanbemex.model;

/**
 * The order of a reply that needs no payment: pay_status "1" means it is paid already.
 */
public class FreeOrderItem {
	private String pay_status;
	private String order_sn;

	public String getPay_status() { return pay_status; }
	public void setPay_status(String pay_status) { this.pay_status = pay_status; }
	public String getOrder_sn() { return order_sn; }
	public void setOrder_sn(String order_sn) { this.order_sn = order_sn; }
}
