/*
 * Records, per user id, an avatar md5 and the time of the last avatar request, in the avatars
 * table reached through SQLiteHelper. One lazily created instance holds the helper and the
 * writable database. Each query method first calls open() when isOpen() is false, then works only
 * if database is set. isValidRequest throttles requests by that time, getMD5 reads the stored hash
 * back, and add records both values.
 */
package com.norrilor.snapshareup.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norrilor.snapshareup.enums.Tables;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.Logger;
import com.norrilor.snapshareup.utils.SQLiteHelper;

public class AvatarsDAO implements ConstantUtil{
	public static final String TAG = AvatarsDAO.class.getName();
	/**
	 * Created on the first getInstance call and reused afterwards; the context passed on later
	 * calls is ignored.
	 */
	private static AvatarsDAO _instance = null;
	private SQLiteHelper dbHelper = null;
	private SQLiteDatabase database;
	private Context _context;
	private AvatarsDAO(Context context) {
		if (dbHelper == null) {
			_context=context;
			dbHelper = SQLiteHelper.getInstance(context);
		}
	}

	/**
	 * This will return singleton of {@link AvatarsDAO}
	 * @param context
	 * @return
	 */
	public static AvatarsDAO getInstance(Context context) {
		if (_instance == null) {
			_instance = new AvatarsDAO(context);
		}
		return _instance;
	}

	/**
	 * To check whether database is open or not
	 * @return
	 */
	public boolean isOpen() {
		if (database != null) {
			return database.isOpen();
		}
		return false;
	}

	/**
	 * This will open dataBase
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// When the helper is missing, this branch only fetches it and leaves database unset, so
		// the calling method's null check skips its work for that call.
		if (dbHelper == null) {
			dbHelper = SQLiteHelper.getInstance(_context);
		} else {
			database = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * This will close dataBase
	 */
	public void close() {
		if (dbHelper != null)
			dbHelper.close();
	}
	
	/**
	 * This will add avatars details to db.
	 * @param userId
	 * @param time
	 * @param md5
	 */
	public void add(String userId, long time, String md5){
		if(userId != null){
			if (!isOpen())
				open();
			
			try {
				if (database != null) {
					ContentValues values = new ContentValues();
					values.put(Tables.Avatars.COL_USER_ID.getLabel(), userId);
					values.put(Tables.Avatars.COL_MD5.getLabel(), md5);
					values.put(Tables.Avatars.COL_LAST_REQ_TIME.getLabel(), time);
					// With CONFLICT_REPLACE, an insert that clashes with an existing row on a
					// unique constraint deletes that row and writes this one instead of failing.
					database.insertWithOnConflict(Tables.AVATARS.getLabel(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
			} catch (Exception e) {
				Logger.e(TAG, "Enable to Add Avatar in Database :", e);
			}
		}
	}
	
	/**
	 * This will check whether request is valid or not
	 * @param userId
	 * @return
	 */
	public boolean isValidRequest(String userId){
		boolean valid  = false;
		if(userId != null){
			if (!isOpen())
				open();
			
			Cursor c = null;
			try {
				// Set before the query, so a user with no stored row, or a query that throws,
				// counts as a valid request.
				valid = true; 
				if (database != null) {
					String sql = "select " + Tables.Avatars.COL_LAST_REQ_TIME.getLabel() + " from " + Tables.AVATARS.getLabel() + " where " + Tables.Avatars.COL_USER_ID.getLabel() + "=?"; 
					c = database.rawQuery(sql, new String[]{userId});
					
					if (c != null && c.moveToFirst()) {
						long oldtime = c.getLong(0);
						long currentTime = System.currentTimeMillis();
						// at most one request per hour
						if(currentTime - oldtime < TIME_BW_NEXT_AVATAR_REQUEST){
							valid = false;
						}
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, "Enable to Add Avatar in Database :", e);
			}finally {
				SQLiteHelper.close(c);
			}
		}
		return valid;
	}
	/**
	 * This will return old md5 value of avatar
	 * @param userId
	 * @return
	 */
	public String getMD5(String userId){
		// Stays null for a null id, an unknown user, a failing query or a NULL md5 column.
		String md5 = null;
		if(userId != null){
			if (!isOpen())
				open();
			
			Cursor c = null;
			try {
				if (database != null) {
					String sql = "select " + Tables.Avatars.COL_MD5.getLabel() + " from " + Tables.AVATARS.getLabel() + " where " + Tables.Avatars.COL_USER_ID.getLabel() + "=?"; 
					c = database.rawQuery(sql, new String[]{userId});
					if (c != null && c.moveToFirst()) {
						md5 = c.getString(0);
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, "unable to get md5 :", e);
			}finally {
				SQLiteHelper.close(c);
			}
		}
		return md5;
	}
}
