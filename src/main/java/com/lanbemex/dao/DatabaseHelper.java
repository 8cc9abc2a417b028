/*
 * Opens the app's SQLite database through OrmLite, creates the city and customer tables on first
 * open, and hands out their DAOs.
 */
package com.lanbemex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanbemex.model.CityVO;
import com.lanbemex.model.CustomerVO;

import java.sql.SQLException;

/**
 * The app database (DbConstants.DB_NAME): the city table and the customer table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public DatabaseHelper(Context context) {
		// The null argument selects the default cursor factory; raising DB_VERSION triggers
		// onUpgrade the next time the database opens.
		super(context, DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, CityVO.class);
			TableUtils.createTable(connectionSource, CustomerVO.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Drops both tables with errors ignored and recreates them empty, so any version
			// change discards the stored login and the cities.
			TableUtils.dropTable(connectionSource, CityVO.class, true);
			TableUtils.dropTable(connectionSource, CustomerVO.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	/**
	 * MyApp.getDao wraps this call and turns its SQLException into an unchecked exception.
	 */
	public Dao<CustomerVO, Integer> getCustomerVODao() throws SQLException {
		return getDao(CustomerVO.class);
	}

	public Dao<CityVO, Integer> getCityVODao() throws SQLException {
		return getDao(CityVO.class);
	}
}
