/*
 * Holds three strings for the order being extended: its date, its order time and its service time.
 * It is Serializable with a fixed id so it can travel between screens, and it parses nothing.
 */
package com.lanbemex.model2;

import java.io.Serializable;

/**
 * 追加订单: date and time of the order projects are appended to.
 */
public class AddOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderDate;
	private String orderTime;
	private String serviceTime;

	public String getOrderDate() { return orderDate; }
	public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
	public String getOrderTime() { return orderTime; }
	public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
	public String getServiceTime() { return serviceTime; }
	public void setServiceTime(String serviceTime) { this.serviceTime = serviceTime; }
}
