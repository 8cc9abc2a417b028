/*
 * Nests one AddOrder under data, then addOrderInfo. Each level stays null until set, so both are
 * checked before the date or time is read.
 */
package com.lanbemex.model2;

/**
 * OrderApi/additional.json: the order that projects are appended to.
 */
public class AddOrderResp {
	private Data data;

	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }

	public static class Data {
		private AddOrder addOrderInfo;

		public AddOrder getAddOrderInfo() { return addOrderInfo; }
		public void setAddOrderInfo(AddOrder addOrderInfo) { this.addOrderInfo = addOrderInfo; }
	}
}
