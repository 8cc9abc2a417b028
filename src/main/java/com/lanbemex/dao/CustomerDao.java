/*
 * Writes one customer's user id and phone to the Customer table and reads them back. saveVO
 * deletes every existing row before it inserts, so each save replaces whatever the table held.
 * getVo and getVoByPhone both fill a new CustomerVO from the rows they find, and return an empty
 * object when nothing matches. All three methods use the DbOpenHelper instance taken in the
 * constructor.
 */
package com.lanbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanbemex.model.CustomerVO;

public class CustomerDao {
	public static final String TABLE_NAME = "Customer";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_USERID = "userid";
	
	private DbOpenHelper dbHelper;

	/**
	 * 初始化用户数据库操作类
	 * 
	 * @param context
	 *            context
	 */
	public CustomerDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	/***
	 * 保存用户信息
	 */
	public boolean saveVO(CustomerVO customerVO) {
		// Stays true when the database is closed or customerVO is null, so true does not prove a
		// row was written; only an exception sets it to false.
		boolean flag = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			if (db.isOpen() && customerVO != null) {
				// The delete runs before the insert so only the newly saved customer remains; the
				// id column is not given here.
				db.execSQL("delete from " + TABLE_NAME);
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_USERID, customerVO.getUserid());
				cv.put(COLUMN_PHONE, customerVO.getPhone());
				db.insert(TABLE_NAME, null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	//getVoByPhone
	public CustomerVO getVoByPhone(String phone){
		CustomerVO customerVO = new CustomerVO();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                // The phone is bound as a query argument rather than concatenated into the SQL.
                Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_PHONE + "=? ", new String[] { phone });
                // Each matching row overwrites the same fields, so the last row read wins; with no
                // match the returned object keeps its default values.
                while (cursor.moveToNext()) {
                	int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                	String userid = cursor.getString(cursor.getColumnIndex(COLUMN_USERID));
                	customerVO.setUserid(userid);
                	customerVO.setPhone(phone);
                	customerVO.setId(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return customerVO;
	}
	
	/**
	 * 获取保存的用户信息
	 */
	public CustomerVO getVo(){
		CustomerVO customerVO = new CustomerVO();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
                // With several rows the last one read wins, although saveVO normally leaves at
                // most one; an empty table yields a blank CustomerVO.
                while (cursor.moveToNext()) {
                	int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                	String userid = cursor.getString(cursor.getColumnIndex(COLUMN_USERID));
                	String phone = cursor.getString(cursor.getColumnIndex(COLUMN_PHONE));
                	customerVO.setUserid(userid);
                	customerVO.setPhone(phone);
                	customerVO.setId(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return customerVO;
	}
	
}
