/*
 * Wraps one status string inside a nested Data. Both data and status are null until set, so a
 * reader checks data first.
 */
package com.lanbemex.model;

/**
 * AppPolicies.calculatePrice.Logic: status "1" means a discount applies.
 */
public class YouHuiResp {
	private Data data;

	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }

	public static class Data {
		private String status;

		public String getStatus() { return status; }
		public void setStatus(String status) { this.status = status; }
	}
}
