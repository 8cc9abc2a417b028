/*
 * Central database naming: the database file name and schema version, plus one nested class per
 * table listing its table and column names. CityVOTable and CustomerVOTable use the same table
 * names, "city" and "Customer", as CityDao and CustomerDao, and those DAOs repeat some of these
 * column strings as their own constants. Keep the two sets of names in step when a column is
 * renamed.
 */
package com.lanbemex.dao;

public class DbConstants {
	public static final String DB_NAME = "mdj.db";
	/**
	 * When handed to an SQLiteOpenHelper, a value higher than the one stored on the device
	 * triggers onUpgrade, and a lower value triggers onDowngrade.
	 */
	public static final int DB_VERSION = 2;

	/**
	 * 定义城市表字段键名
	 */
	public static class CityVOTable {
		public static final String TABLE_NAME = "city";
		public static final String COLUMN_ID = "id";// 城市id
		public static final String COLUMN_NAME = "name";// 城市名称
		public static final String COLUMN_CODES = "codes";// 城市编码
		public static final String COLUMN_AVAILABLE = "available";// 是否可以服务
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_LATITUDE = "latitude";// 纬度
		public static final String COLUMN_LONGITUDE = "longitude";// 经度
		public static final String COLUMN_IS_CURRENT_CITY = "is_current_city";// 是否为当前城市
	}
	
	/**
	 * The id, userid and phone columns match those CustomerDao reads and writes; CustomerDao does
	 * not touch the other columns listed here.
	 */
	public static class CustomerVOTable{
		public static final String TABLE_NAME = "Customer";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_USERID = "userid";
		public static final String COLUMN_SEX = "sex";
		public static final String COLUMN_AGE = "age";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_EMAIL = "email";
		public static final String COLUMN_ADDRESS = "address";
		public static final String COLUMN_HEAD_IMG = "head_img";
		public static final String COLUMN_PHONE = "phone";
		public static final String COLUMN_AVATAR = "avatar";
		public static final String COLUMN_STREETID = "streetId";
		public static final String COLUMN_CTIME = "ctime";
		public static final String COLUMN_LATITUDE = "latitude";
		public static final String COLUMN_LONGITUDE = "longitude";
		public static final String COLUMN_CREDIT = "credit";
		public static final String COLUMN_AUTH_STATUS = "auth_status";
		public static final String COLUMN_OPENID = "openid";
		public static final String COLUMN_SUBSCRIPE_STATUS = "subscripe_status";
		public static final String COLUMN_TEMP1 = "temp1";
		public static final String COLUMN_TEMP2 = "temp2";
		public static final String COLUMN_TEMP3 = "temp3";
		public static final String COLUMN_TEMP4 = "temp4";
		public static final String COLUMN_TEMP5 = "temp5";
	}
	
	/**
	 * UserInfoBase
	 */
	public static class UserInfoBaseTable{
		public static final String TABLE_NAME = "UserInfoBase";
		public static final String COLUMN_USERID = "userid";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_HEADIMG = "head_img";
		public static final String COLUMN_AVATAR = "avatar";
		public static final String COLUMN_PHONE = "phone";
		public static final String COLUMN_EMAIL = "email";
		public static final String COLUMN_ADDRESS = "address";
		public static final String COLUMN_CTIME = "ctime";
		public static final String COLUMN_LONGITUDE = "longitude";
		public static final String COLUMN_LATITUDE = "latitude";
		public static final String COLUMN_CREDIT = "credit";
		public static final String COLUMN_AUTH_STATUS = "auth_status";
		public static final String COLUMN_OPENID = "openid";
		public static final String COLUMN_SUBSCRIPESTATUS = "subscripe_status";
	}
	
	/**
	 * The subscription column here is spelled "subscribe_status", while CustomerVOTable and
	 * UserInfoBaseTable use "subscripe_status", so the strings differ from table to table.
	 */
	public static class UserInfoAllTable{
		public static final String TABLE_NAME = "UserInfoAll";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_USERID = "userid";
		public static final String COLUMN_COUNTRY = "country";
		public static final String COLUMN_HEADIMGURL = "headimgurl";
		public static final String COLUMN_LANGUAGE = "language";
		public static final String COLUMN_NICKNAME = "nickname";
		public static final String COLUMN_PROVINCE = "province";
		public static final String COLUMN_CITY = "city";
		public static final String COLUMN_SEX = "sex";
		public static final String COLUMN_SUBSCRIBE_STATUS = "subscribe_status";
		public static final String COLUMN_SUBSCRIBE_TIME = "subscribe_time";
		public static final String COLUMN_UNIONID = "unionid";
	}
}
