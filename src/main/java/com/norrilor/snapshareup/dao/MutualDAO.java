/*
 * Keeps the mutual-contacts table in step with Contact lists, pages them back out, and stores a
 * per-user avatar request time. Like the message store it is a singleton over the shared helper;
 * each method ensures the handle through isOpen()/open() and skips its work while the database
 * field is null. The two writers use the same ten-value INSERT OR REPLACE and differ only in
 * whether the table is emptied first; nullable fields left unbound are stored as NULL because
 * bindings are cleared before each row. getAll reads by column name in pages of 20, and failures
 * are logged rather than thrown.
 */
package com.norrilor.snapshareup.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norrilor.snapshareup.enums.Tables;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.EncodingDecoadingUtil;
import com.norrilor.snapshareup.utils.SQLiteHelper;
import com.norrilor.snapshareup.utils.StringUtil;

import java.util.ArrayList;

public class MutualDAO {

	public static final String TAG = MutualDAO.class.getName();
	private SQLiteDatabase database;
	private SQLiteHelper dbHelper = null;
    private static MutualDAO _instance = null;
    private Context _context;

    private MutualDAO(Context context){
        if(null == dbHelper) {
            this._context = context;
            dbHelper = SQLiteHelper.getInstance(_context);
        }
    }

    public static MutualDAO getInstance(Context context) {
        if(MutualDAO._instance == null) {
            MutualDAO._instance =  new MutualDAO(context);
        }
        return MutualDAO._instance;
    }

    public boolean isOpen() {
    	if(null != database) {
    		return database.isOpen();
    	}
    	return false;
    }
    
	// open the Database
	public void open() throws SQLException {
		if(null == dbHelper) {
            dbHelper = SQLiteHelper.getInstance(_context);
		} else {
			database = dbHelper.getWritableDatabase();
		}
		
	}

	public void close() {
		if (dbHelper != null){
			dbHelper.close();
		}
	}

	/**
	 * The stored rows are deleted and each contact goes through INSERT OR REPLACE, all in one
	 * transaction.
	 */
	public void deleteAllAndInsert(ArrayList<Contact> contacts) {

		SQLiteStatement statement = null;
		try {
			if(!isOpen()) {
				open();
			}
			if (null != database) {

				// Holds a single statement, so the outer loop runs once; it compiles that
				// statement, which is then reused for every contact.
				String insertQueries[] = { "INSERT OR REPLACE INTO "
						+ Tables.MUTUALS.getLabel()
						+ " VALUES (?,?,?,?,?,?,?,?,?,?);" };

				database.beginTransaction();
				// Emptied inside the transaction, so a failing row restores the old contents as
				// well; an empty list commits an empty table.
				database.execSQL("DELETE FROM " + Tables.MUTUALS.getLabel());

				for (String query : insertQueries) {
					statement = database
							.compileStatement(query);
					for (Contact contact : contacts) {
						statement.clearBindings();
						
						 // A skipped bind leaves that parameter NULL, since clearBindings resets
						 // all of them for each row.
						 if (null != contact.getUserId()) {
							 statement.bindString(1,contact.getUserId());
						 }

						// Name and social id are bound unconditionally. A null in either throws
						// and ends the loop; the exception is only logged and the transaction,
						// delete included, is rolled back.
						statement.bindString(2,EncodingDecoadingUtil.encodeToUTF8(contact.getName()));
						 statement.bindString(3, contact.getSocialId());
					
						// Every written row gets the text 0 in the fourth column, including rows
						// that replace an existing one.
						statement.bindString(4, "0");

						if (null != contact.getSex()) {
							statement.bindString(5, contact.getSex());
						}
				
						if (null != contact.getCountryCode()) {
							statement.bindString(6,contact.getCountryCode());
						}
					
						if (null != contact.getDob()) {
							// The birth date is stored as its millisecond count in text; getAll
							// reads it back with getLong.
							statement.bindString(7, "" + contact.getDob().getTime());
						}
					
						if (null != contact.getStatusMessage()) {
							statement.bindString(8, EncodingDecoadingUtil.encodeToUTF8(contact.getStatusMessage()));
						}
					
						if (null != contact.getCity()) {
					statement.bindString(9, contact.getCity());
						}
					
						if (null != contact.getEmails()) {
							// Emails are flattened by StringUtil; getAll splits them again with
							// convertStringToStringArray.
							statement.bindString(10, StringUtil.convertStringArrayToString(contact.getEmails()));
						}
					
						statement.execute();
					}

				}
				database.setTransactionSuccessful();
			}

		}

		catch (Exception e) {
			Log.e(TAG, "Enable to Insert MUTUALS :", e);
		} finally {
			if (null != statement) {
				statement.close();
			}
			if (null != database && database.inTransaction()) {
				database.endTransaction();
			}
		}

	}

	public void insertOrReplace(ArrayList<Contact> contacts) {
		
		// Called outside the try, so an SQLException from opening reaches the caller here, unlike
		// in deleteAllAndInsert.
		if (!isOpen()) {
			open();
		}
		
		SQLiteStatement statement = null;
		try {
			
			if (null != database) {
				
				// Existing rows stay; a row that conflicts with an incoming one on a table
				// constraint is replaced whole, so all of its columns take the new values or NULL.
				String insertQueries[] = { "INSERT OR REPLACE INTO "
						+ Tables.MUTUALS.getLabel()
						+ " VALUES (?,?,?,?,?,?,?,?,?,?);" };
				
				database.beginTransaction();
				
				for (String query : insertQueries) {
					statement = database
							.compileStatement(query);
					for (Contact contact : contacts) {
						statement.clearBindings();
						
						if (null != contact.getUserId()) {
							statement.bindString(1,contact.getUserId());
						}
						
						// Name and social id are bound unconditionally here too; a null throws,
						// and the whole batch rolls back.
						statement.bindString(2,EncodingDecoadingUtil.encodeToUTF8(contact.getName()));
						statement.bindString(3, contact.getSocialId());
						
						statement.bindString(4, "0");
						
						if (null != contact.getSex()) {
							statement.bindString(5, contact.getSex());
						}
						
						if (null != contact.getCountryCode()) {
							statement.bindString(6,contact.getCountryCode());
						}
						
						if (null != contact.getDob()) {
							statement.bindString(7, "" + contact.getDob().getTime());
						}
						
						if (null != contact.getStatusMessage()) {
							statement.bindString(8, EncodingDecoadingUtil.encodeToUTF8(contact.getStatusMessage()));
						}
						
						if (null != contact.getCity()) {
							statement.bindString(9, contact.getCity());
						}
						
						if (null != contact.getEmails()) {
							statement.bindString(10, StringUtil.convertStringArrayToString(contact.getEmails()));
						}
						
						statement.execute();
					}
					
				}
				database.setTransactionSuccessful();
			}
			
		}
		
		catch (Exception e) {
			Log.e(TAG, "Enable to Insert MUTUALS :", e);
		} finally {
			if (null != statement) {
				statement.close();
			}
			if (null != database && database.inTransaction()) {
				database.endTransaction();
			}
		}
		
	}

	/**
	 * page is a zero-based page of 20 rows sorted by name, ignoring case. For example, page 2
	 * gives LIMIT 40,20, which is rows 41 to 60.
	 */
	public  ArrayList<Contact> getAll(int page) {
		if (!isOpen()) {
			open();
		}
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			if (null != database) {
				Log.e(TAG,"receive Count "+page);
				// The offset is 20 * page, so a page past the last row returns an empty list.
				String query = "SELECT * FROM " + Tables.MUTUALS.getLabel()
						+ " ORDER BY "+Tables.Mutual.COL_NAME.getLabel()+" COLLATE NOCASE LIMIT "
						+20 * page + ",20";
				cursor = database.rawQuery(query, null);
				if (null != cursor) {
					while (cursor.moveToNext()) {
						Contact contact = new Contact();
						// Columns are looked up by name, so this read does not depend on the
						// column order used by the inserts.
						contact.setName(EncodingDecoadingUtil.decodeFromUTF8(cursor.getString(cursor
								.getColumnIndex(Tables.Mutual.COL_NAME
										.getLabel()))));
						
						contact.setSocialId(cursor.getString(cursor
								.getColumnIndex(Tables.Mutual.COL_PIN
										.getLabel())));
						
						contact.setUserId(cursor.getString(cursor
								.getColumnIndex(Tables.Mutual.COL_USER_ID
										.getLabel())));
					
						contact.setSex(cursor.getString(cursor
								.getColumnIndex(Tables.Mutual.COL_GENDER
										.getLabel())));
						
						contact.setCountryCode(cursor.getString(cursor
								.getColumnIndex(Tables.Mutual.COL_CC
										.getLabel())));
						
						// A NULL dob reads back as 0.
						contact.setDob(cursor.getLong(cursor
								.getColumnIndex(Tables.Mutual.COL_DOB
										.getLabel())));
						
						contact.setCity(cursor.getString(cursor
								.getColumnIndex(Tables.Mutual.COL_CITY
										.getLabel())));
						
						contact.setEmails(StringUtil.convertStringToStringArray(
								cursor.getString(cursor
										.getColumnIndex(Tables.Mutual.COL_EMAILS
												.getLabel()))));
						
						contact.setStatusMessage(EncodingDecoadingUtil.decodeFromUTF8(cursor.getString(cursor
								.getColumnIndex(Tables.Mutual.COL_STATUS_MSZ
										.getLabel()))));
						
					
						contacts.add(contact);
					}
				}
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Unable to get Mutual from database", e);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to get Mutual from database", e);
		} catch (Exception e) {
			Log.e(TAG, "Unable to get Mutual from database", e);
		} finally {
			// Closes the cursor on every path, including after a throw.
			SQLiteHelper.close(cursor);
		}
		return contacts;
	}

	public long getAvatarLastrequestedTime(String mutualUserId) {
		
		if (!isOpen()) {
			open();
		}
		
		// -1 means no matching row or a failed query; a row whose time is NULL gives 0 instead.
		long lastRequestedTime = -1;
		Cursor cursor = null;
		try {
			if(null != database) {
				
				String query = "SELECT "+Tables.Mutual.COL_AVATAR_REQ_TIME.getLabel()+" FROM "+Tables.MUTUALS.getLabel()
						+" WHERE "+Tables.Mutual.COL_USER_ID.getLabel()+" = ?";
				cursor = database.rawQuery(query, new String[] { String.valueOf(mutualUserId) });
				if((null != cursor) && (cursor.moveToFirst())) {
					lastRequestedTime = cursor.getLong(0);
				}
			}
			
			
		} catch (SQLiteException e) {
			Log.e(TAG, "Unable to get Avatar Last Requested Time from database", e);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to get Avatar Last Requested Time from database", e);
		} catch (Exception e) {
			Log.e(TAG, "Unable to get Avatar Last Requested Time from database", e);
		} finally {
			SQLiteHelper.close(cursor);
		}
		
		return lastRequestedTime;
	}
	
	public void updateAvatarLastRequestedTime(String mutualUserId, long requestedTime) {
		
		if (!isOpen()) {
			open();
		}
		
		try {
			if(null != database) {
				ContentValues cv = new ContentValues();
				cv.put(Tables.Mutual.COL_AVATAR_REQ_TIME.getLabel(), requestedTime);
				String whereClause = Tables.Mutual.COL_USER_ID.getLabel()+"=?";
				String[] whereArgs = {mutualUserId};
				// Changes nothing, without error, when no row has this user id, so the time is
				// kept only for contacts already inserted.
				database.update(Tables.MUTUALS.getLabel(), cv, whereClause, whereArgs);
			}
		} catch(SQLiteException e) {
			Log.e(TAG, "Unable to update Mutual avatar last requested time in database", e);
		} catch(SQLException e) {
			Log.e(TAG, "Unable to update Mutual avatar last requested time in database", e);
		} catch(Exception e) {
			Log.e(TAG, "Unable to update Mutual avatar last requested time in database", e);
		}
		
	}

}
