/*
 * Names the columns of the city table and keeps the shared DbOpenHelper, which the constructor
 * takes from DbOpenHelper.getInstance. No queries are defined yet. The table and column names
 * repeat those in DbConstants.CityVOTable, so a change to one should be made in both.
 */
package com.lanbemex.dao;

import android.content.Context;

public class CityDao {
	public static final String TABLE_NAME = "city";
	public static final String COLUMN_ID = "id";// 城市id
	public static final String COLUMN_NAME = "name";// 城市名称
	public static final String COLUMN_CODES = "codes";// 城市编码
	public static final String COLUMN_AVAILABLE = "available";// 是否可以服务
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_LATITUDE = "latitude";// 纬度
	public static final String COLUMN_LONGITUDE = "longitude";// 经度
	public static final String COLUMN_IS_CURRENT_CITY = "is_current_city";// 是否为当前城市
	private DbOpenHelper dbHelper;

	/**
	 * 初始化城市数据库操作类
	 * 
	 * @param context
	 *            context
	 */
	public CityDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
}
