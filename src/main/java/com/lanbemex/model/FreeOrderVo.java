/*
 * Carries its own errmsg instead of extending RequestVO; the order itself sits in data.
 */
package com.lanbemex.model;

/**
 * An order reply that needs no online payment.
 */
public class FreeOrderVo {
	private String errmsg;
	private FreeOrderItem data;

	public String getErrmsg() { return errmsg; }
	public void setErrmsg(String errmsg) { this.errmsg = errmsg; }
	public FreeOrderItem getData() { return data; }
	public void setData(FreeOrderItem data) { this.data = data; }
}
