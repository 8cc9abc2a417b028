/*
 * Nests one PackageInfo under data, then packageInfo. Both levels stay null until set, so readers
 * check each first.
 */
package com.lanbemex.model2;

/**
 * PackageApi/packageInfo.json.
 */
public class PackageDetailResp {
	private Data data;

	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }

	public static class Data {
		private PackageInfo packageInfo;

		public PackageInfo getPackageInfo() { return packageInfo; }
		public void setPackageInfo(PackageInfo packageInfo) { this.packageInfo = packageInfo; }
	}
}
