/*
 * Carries one order row for a list screen: the beautician's picture and name, the project, amount,
 * times, order number, statuses and messages. All are strings except the int code. It is
 * Serializable so a row can be passed whole to another screen, and it holds no logic or checks.
 */
package com.lanbemex.model;

import java.io.Serializable;

/**
 * One order of the agent API's order list (Order.getOrderListForApp.Logic); code 1 unpaid, 2 in
 * progress, 3 to confirm, other done.
 */
public class ReturnOrderVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String avatar;
	private String name;
	private String project_name;
	/**
	 * beautician_status and order_status are strings kept beside the int code; nothing here
	 * derives one from another, so each is read as given.
	 */
	private String beautician_status;
	private String order_amount;
	private String message;
	/**
	 * startTime, endTime and add_time are unparsed strings.
	 */
	private String startTime;
	private String endTime;
	private String order_sn;
	private String add_time;
	private String beautician_message;
	private String order_status;
	/**
	 * code reads 0 when unset. Under the rule above, any value outside 1 to 3, 0 included, counts
	 * as done.
	 */
	private int code;

	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getProject_name() { return project_name; }
	public void setProject_name(String project_name) { this.project_name = project_name; }
	public String getBeautician_status() { return beautician_status; }
	public void setBeautician_status(String beautician_status) { this.beautician_status = beautician_status; }
	public String getOrder_amount() { return order_amount; }
	public void setOrder_amount(String order_amount) { this.order_amount = order_amount; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getOrder_sn() { return order_sn; }
	public void setOrder_sn(String order_sn) { this.order_sn = order_sn; }
	public String getAdd_time() { return add_time; }
	public void setAdd_time(String add_time) { this.add_time = add_time; }
	public String getBeautician_message() { return beautician_message; }
	public void setBeautician_message(String beautician_message) { this.beautician_message = beautician_message; }
	public String getOrder_status() { return order_status; }
	public void setOrder_status(String order_status) { this.order_status = order_status; }
	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }
}
