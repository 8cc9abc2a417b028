/*
 * Pairs one recommended coupon (id and name) with one package use record (detail and num), each in
 * its own nested type.
 */
package com.lanbemex.model2;

/**
 * 推荐优惠: the coupon and the package uses recommended for an order; empty name/detail means none.
 */
public class RecommendCouponAndPackage {
	private CouponInfo couponInfo;
	private PackageInfo packageInfo;

	public CouponInfo getCouponInfo() { return couponInfo; }
	public void setCouponInfo(CouponInfo couponInfo) { this.couponInfo = couponInfo; }
	public PackageInfo getPackageInfo() { return packageInfo; }
	public void setPackageInfo(PackageInfo packageInfo) { this.packageInfo = packageInfo; }

	public static class CouponInfo {
		private String id;
		private String name;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * This nested PackageInfo is separate from the package-level PackageInfo and shadows it inside
	 * this class.
	 */
	public static class PackageInfo {
		/**
		 * detail is one comma-separated string of underscore-joined parts, for example
		 * "12_34_1_56,13_34_2_56"; nothing here splits it.
		 */
		private String detail;// projectId_orderId_num_packageId,...
		private int num;

		public String getDetail() { return detail; }
		public void setDetail(String detail) { this.detail = detail; }
		public int getNum() { return num; }
		public void setNum(int num) { this.num = num; }
	}
}
