/*
 * Holds only order_no; the rest of the charge is not parsed into this type.
 */
package com.lanbemex.model;

/**
 * An order reply that is a Ping++ charge: order_no is the order it pays for.
 */
public class OrderSuccess {
	private String order_no;

	public String getOrder_no() { return order_no; }
	public void setOrder_no(String order_no) { this.order_no = order_no; }
}
