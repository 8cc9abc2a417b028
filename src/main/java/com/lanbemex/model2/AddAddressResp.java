/*
 * Nests the saved address two levels deep, from data to addressInfo. Either level may be null if
 * absent, so readers check data before addressInfo.
 */
package com.lanbemex.model2;

/**
 * Reply of a saved address (UserApi/address.json): data.addressInfo is the address as stored.
 */
public class AddAddressResp {

	private Data data;

	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private MyAddressListItem addressInfo;

		public MyAddressListItem getAddressInfo() {
			return addressInfo;
		}
		public void setAddressInfo(MyAddressListItem addressInfo) {
			this.addressInfo = addressInfo;
		}
	}
}
