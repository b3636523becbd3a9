/*
 * Keeps favorite contacts in the favorites table: full profiles with an encoded name and status
 * message, plus a per-user avatar request time. It follows the same lazily created singleton
 * pattern as the other DAOs, calling open() when isOpen() is false and skipping the query when no
 * database is set. Three write paths share one ten-value positional insert, each inside a
 * transaction: deleteAllAndInsert swaps the whole table, insertOrReplace merges a batch, and
 * insertContact writes one contact. getAll reads rows back by column name and decodes them; the
 * remaining methods look up, update or delete rows matched by user id.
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

public class FavoritesDAO {

	public static final String TAG = FavoritesDAO.class.getName();
	/**
	 * Made on the first getInstance call and reused; later contexts are ignored.
	 */
	private static FavoritesDAO _instance = null;
	private SQLiteHelper dbHelper = null;
	private SQLiteDatabase database;
	private Context _context;

	private FavoritesDAO(Context context) {
		if (dbHelper == null) {
			_context = context;
			dbHelper = SQLiteHelper.getInstance(context);
		}
	}

	/**
	 * To return singleton object of {@link FavoritesDAO}
	 * @param context
	 * @return {@link FavoritesDAO}
	 */
	public static FavoritesDAO getInstance(Context context) {
		if (_instance == null) {
			_instance = new FavoritesDAO(context);
		}
		return _instance;
	}

	/**
	 * to check whether database is open or close
	 * @return boolean
	 */
	public boolean isOpen() {
		if (database != null) {
			return database.isOpen();
		}
		return false;
	}

	/**
	 * to open database
	 * {@link SQLException}
	 */
	public void open() throws SQLException {
		// Without a helper, this branch only fetches one and leaves database unset, so the
		// caller's null check skips its work this time.
		if (dbHelper == null) {
			dbHelper = SQLiteHelper.getInstance(_context);
		} else {
			database = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * to close database object
	 */
	public void close() {
		// Once the database is closed, isOpen() reports false and the next method call reopens it
		// through open().
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * To delete All {@link Contact}s from Favorites database and insert new {@link Contact}s 
	 * @param contacts
	 */
	public void deleteAllAndInsert(ArrayList<Contact> contacts) {
		if (!isOpen()) {
			open();
		}
		SQLiteStatement stmt = null;
		try {
			if (database != null) {
				// Ten positional values that must follow the table's column order: user id, name,
				// social id, a fixed "0", gender, country code, birth date, status message, city,
				// emails. Reordering the table's columns breaks these inserts but not getAll,
				// which reads by name.
				String cmd = "INSERT OR REPLACE INTO " + Tables.FAVORITES.getLabel() + " VALUES (?,?,?,?,?,?,?,?,?,?);";
				// The transaction opens before the delete, so the delete and every insert commit
				// or roll back as one unit.
				database.beginTransaction();
				stmt = database.compileStatement(cmd);
				database.execSQL("DELETE FROM " + Tables.FAVORITES.getLabel());
				for (Contact contact : contacts) {
					// Clears every binding from the previous contact, so a value skipped by a null
					// check below is stored as NULL rather than as the last contact's value.
					stmt.clearBindings();
					// A null user id is left unbound, so the row is stored with a NULL id, and the
					// "= ?" lookups by user id will not find it.
					if(contact.getUserId() != null){
						stmt.bindString(1, contact.getUserId());
					}

					// Name and status message are stored encoded and getAll() decodes them, so
					// both sides must change together. bindString rejects null, so a contact
					// without a name or social id throws and the transaction is rolled back, the
					// delete included, so the stored favorites stay as they were.
					stmt.bindString(2, EncodingDecoadingUtil.encodeToUTF8(contact.getName()));
					stmt.bindString(3, contact.getSocialId());
					stmt.bindString(4, "0");

					if (contact.getSex() != null) {
						stmt.bindString(5, contact.getSex());
					}

					if (contact.getCountryCode() != null) {
						stmt.bindString(6, contact.getCountryCode());
					}

					if (contact.getDob() != null) {
						// The birth date is stored as its getTime() value in text; for example,
						// 86,400,000 ms is written as "86400000", and getAll reads it back with
						// getLong.
						stmt.bindString(7,contact.getDob().getTime()+"");
					}

					if (contact.getStatusMessage() != null) {
						stmt.bindString(8, EncodingDecoadingUtil.encodeToUTF8(contact.getStatusMessage()));
					}

					if (contact.getCity() != null) {
						stmt.bindString(9, contact.getCity());
					}

					if (contact.getEmails() != null) {
						// Emails are joined into one string; getAll splits them back with
						// convertStringToStringArray.
						stmt.bindString(10, StringUtil.convertStringArrayToString(contact.getEmails()));
					}

					stmt.execute();
				}
				// Reached only after every contact is written; without it, endTransaction in
				// finally would roll back the delete and the inserts.
				database.setTransactionSuccessful();

			}
		} catch (Exception e) {
			Log.e(TAG, "Enable to Insert Favorites :", e);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			// Ends the transaction on every path: it commits when marked successful above,
			// otherwise it rolls back.
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
	}
	/**
	 * To Insert or Update {@link Contact}
	 * @param contacts
	 */
	public void insertOrReplace(ArrayList<Contact> contacts) {
		if (!isOpen()) {
			open();
		}
		SQLiteStatement stmt = null;
		try {
			if (database != null) {
				// Same column order as deleteAllAndInsert, but existing favorites are kept. A row
				// is replaced only when it clashes on a unique key, and within one batch a later
				// duplicate overwrites an earlier one.
				String cmd = "INSERT OR REPLACE INTO " + Tables.FAVORITES.getLabel() + " VALUES (?,?,?,?,?,?,?,?,?,?);";
				database.beginTransaction();
				stmt = database.compileStatement(cmd);
				for (Contact contact : contacts) {
					// Cleared per contact so that null fields are stored as NULL rather than
					// inheriting the previous contact's values.
					stmt.clearBindings();
					if(contact.getUserId() != null){
						stmt.bindString(1, contact.getUserId());
					}

					// A null name or social id makes bindString throw, which rolls back the whole
					// batch, not just that contact.
					stmt.bindString(2, EncodingDecoadingUtil.encodeToUTF8(contact.getName()));
					stmt.bindString(3, contact.getSocialId());
					stmt.bindString(4, "0");

					if (contact.getSex() != null) {
						stmt.bindString(5, contact.getSex());
					}

					if (contact.getCountryCode() != null) {
						stmt.bindString(6, contact.getCountryCode());
					}

					if (contact.getDob() != null) {
						stmt.bindString(7,contact.getDob().getTime()+"");
					}

					if (contact.getStatusMessage() != null) {
						stmt.bindString(8, EncodingDecoadingUtil.encodeToUTF8(contact.getStatusMessage()));
					}

					if (contact.getCity() != null) {
						stmt.bindString(9, contact.getCity());
					}

					if (contact.getEmails() != null) {
						stmt.bindString(10, StringUtil.convertStringArrayToString(contact.getEmails()));
					}

					stmt.execute();
				}
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(TAG, "Enable to Insert Favorites :", e);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
	}
	
	/**
	 * To Insert or update contact in Favorites database
	 * @param contact
	 */
	public void insertContact(Contact contact) {
		if (!isOpen()) {
			open();
		}
		SQLiteStatement stmt = null;
		try {
			if (database != null) {
				// Writes a single contact with the same column order as the batch methods; the
				// transaction wraps only this one insert.
				String cmd = "INSERT OR REPLACE INTO " + Tables.FAVORITES.getLabel() + " VALUES (?,?,?,?,?,?,?,?,?,?);";
				database.beginTransaction();
				stmt = database.compileStatement(cmd);
				stmt.clearBindings();
				if(contact.getUserId() != null){
					stmt.bindString(1, contact.getUserId());
				}

				// A null contact, name or social id throws here and nothing is written; the
				// exception is only logged.
				stmt.bindString(2, EncodingDecoadingUtil.encodeToUTF8(contact.getName()));
				stmt.bindString(3, contact.getSocialId());
				stmt.bindString(4, "0");

				if (contact.getSex() != null) {
					stmt.bindString(5, contact.getSex());
				}

				if (contact.getCountryCode() != null) {
					stmt.bindString(6, contact.getCountryCode());
				}

				if (contact.getDob() != null) {
					stmt.bindString(7,contact.getDob().getTime()+"");
				}

				if (contact.getStatusMessage() != null) {
					stmt.bindString(8, EncodingDecoadingUtil.encodeToUTF8(contact.getStatusMessage()));
				}

				if (contact.getCity() != null) {
					stmt.bindString(9, contact.getCity());
				}

				if (contact.getEmails() != null) {
					stmt.bindString(10, StringUtil.convertStringArrayToString(contact.getEmails()));
				}

				stmt.execute();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Enable to Insert Favorites :", e);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
	}
	
	/**
	 * To return all {@link Contact}s from Favorites database in {@link ArrayList}
	 * @return {@link ArrayList<Contact>}
	 */
	public ArrayList<Contact> getAll() {
		if (!isOpen()) {
			open();
		}
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			if (database != null) {
				
				// Sorted by name, ignoring case. SELECT * works with any column order because
				// every value below is looked up by name.
				String sql = "SELECT * FROM " + Tables.FAVORITES.getLabel() + " ORDER BY " + Tables.Favorites.COL_NAME.getLabel() + " COLLATE NOCASE";
				cursor = database.rawQuery(sql, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						Contact contact = new Contact();
						// The name and status message are decoded on the way out, reversing the
						// encoding the insert methods apply.
						contact.setName(EncodingDecoadingUtil.decodeFromUTF8(cursor.getString(cursor
								.getColumnIndex(Tables.Favorites.COL_NAME.getLabel()))));
						contact.setSocialId(cursor.getString(cursor
								.getColumnIndex(Tables.Favorites.COL_PIN.getLabel())));
						contact.setUserId(cursor.getString(cursor
								.getColumnIndex(Tables.Favorites.COL_USER_ID.getLabel())));
						contact.setSex(cursor.getString(cursor
								.getColumnIndex(Tables.Favorites.COL_GENDER.getLabel())));
						contact.setCountryCode(cursor.getString(cursor
								.getColumnIndex(Tables.Favorites.COL_CC.getLabel())));
						// The birth date was stored as millisecond text; getLong reads it back as
						// a number.
						contact.setDob(cursor.getLong(cursor
								.getColumnIndex(Tables.Favorites.COL_DOB.getLabel())));
						contact.setCity(cursor.getString(cursor
								.getColumnIndex(Tables.Favorites.COL_CITY.getLabel())));
						contact.setEmails(StringUtil.convertStringToStringArray(cursor.getString(cursor
								.getColumnIndex(Tables.Favorites.COL_EMAILS.getLabel()))));
						contact.setStatusMessage(EncodingDecoadingUtil.decodeFromUTF8(cursor.getString(cursor
								.getColumnIndex(Tables.Favorites.COL_STATUS_MSZ.getLabel()))));
						// The avatar request time is not copied into the contact; read it with
						// getAvatarLastrequestedTime.
						contacts.add(contact);
					}
				}
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Unable to get Favorites from database", e);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to get Favorites from database", e);
		} catch (Exception e) {
			Log.e(TAG, "Unable to get Favorites from database", e);
		} finally {
			SQLiteHelper.close(cursor);
		}
		// Empty, never null, when the table is empty or the query fails; the cursor is closed in
		// finally either way.
		return contacts;
	}
	
	/**
	 * To check whether Favorite is exist or not of given {@param userId}
	 * @param userId
	 * @return
	 */
	public boolean isFavouriteExist(String userId){
		if (!isOpen()) {
			open();
		}
		Cursor cursor = null;
		boolean isExist = false;
		try {
			if (database != null) {
				
				String sql = "SELECT * FROM " + Tables.FAVORITES.getLabel() + " WHERE " + Tables.Favorites.COL_USER_ID.getLabel() + " = ?";
				// String.valueOf turns a null id into the text "null", which is then matched as a
				// literal id.
				cursor = database.rawQuery(sql, new String[]{String.valueOf(userId)});
				// moveToFirst succeeds when at least one row matches; duplicate rows still give
				// true.
				if (cursor != null && cursor.moveToFirst()) {
					isExist = true;
				}
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Unable to get Favorites from database", e);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to get Favorites from database", e);
		} catch (Exception e) {
			Log.e(TAG, "Unable to get Favorites from database", e);
		} finally {
			SQLiteHelper.close(cursor);
		}
		return isExist;
	}
	
	/**
	 * This will return Favorites avatar last requested time of given {@param userId}
	 * @param userId
	 * @return
	 */
	public long getAvatarLastrequestedTime(String userId){
		if (!isOpen()) {
			open();
		}
		Cursor cursor = null;
		// -1 marks no match or a failed query, so callers can tell it apart from any stored time
		// at or after the epoch.
		long time = -1;
		try {
			if (database != null) {
				String sql = "SELECT " + Tables.Favorites.COL_AVATAR_REQ_TIME.getLabel() + " FROM " + Tables.FAVORITES.getLabel() + " WHERE " + Tables.Favorites.COL_USER_ID.getLabel() + " = ?";
				cursor = database.rawQuery(sql, new String[]{String.valueOf(userId)});
				if (cursor != null && cursor.moveToFirst()) {
					time = cursor.getLong(0);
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
		return time;
	}
	
	/**
	 * This will update Favorite avatar last time of given {@param userId}
	 * @param userId
	 * @param time
	 */
	public void updateAvatarLastRequestedTime(String userId, long time){
		if (!isOpen()) {
			open();
		}
		try {
			if (database != null) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(Tables.Favorites.COL_AVATAR_REQ_TIME.getLabel(), time);
				// Only rows already holding this user id change; if no favorite exists, nothing is
				// inserted and no error is raised.
				database.update(Tables.FAVORITES.getLabel(), contentValues, Tables.Favorites.COL_USER_ID.getLabel() + "=?", new String[]{userId});	
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Unable to update favorites avatar last requested time in database", e);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to update favorites avatar last requested time in database", e);
		} catch (Exception e) {
			Log.e(TAG, "Unable to update favorites avatar last requested time in database", e);
		}
	}

    /**
     * This will delete contact from favorite tables
     * @param contactId
     */
    public void deleteContact(String contactId) {
        if (!isOpen()) {
            open();
        }
        try {
            if (database != null) {
                // delete returns the number of removed rows, 0 when no favorite has this id; the
                // count is only logged.
                int res = database.delete(Tables.FAVORITES.getLabel(),
                        Tables.Favorites.COL_USER_ID.getLabel() + "=?",
                        new String[] { contactId });
                Log.i(TAG, "row deleted: " + res);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to delete Favorites :", e);
        }
    }
}
