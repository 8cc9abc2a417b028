/*
 * Nests the payable price three levels deep: data, then realPrice, then price. Any level may be
 * null, so a reader checks data and realPrice before taking the price string.
 */
package com.lanbemex.model2;

/**
 * OrderApi/realPrice.json: the price to pay after coupon and packages.
 */
public class RealPriceResp {
	private Data data;

	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }

	public static class Data {
		private RealPrice realPrice;

		public RealPrice getRealPrice() { return realPrice; }
		public void setRealPrice(RealPrice realPrice) { this.realPrice = realPrice; }
	}

	public static class RealPrice {
		private String price;

		public String getPrice() { return price; }
		public void setPrice(String price) { this.price = price; }
	}
}
