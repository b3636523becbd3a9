/*
 * Stores phone contacts in the contacts table and reads them back as Contact objects. Like the
 * other DAOs, it is a lazily created singleton that calls open() whenever isOpen() is false and
 * skips the work when no database is set. Writes go in one transaction per batch. Reads go through
 * getContacts, which maps a three-column select into contacts, and getNumberOfRow, which reads one
 * count. Errors inside the queries are logged and turned into empty lists or a zero count.
 */
package com.norrilor.snapshareup.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norrilor.snapshareup.enums.Tables;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.SQLiteHelper;
import com.norrilor.snapshareup.utils.StringUtil;

import java.util.ArrayList;

public class ContactDAO implements ConstantUtil {

	public static final String TAG = ContactDAO.class.getName();
	/**
	 * Created on the first getInstance call; later calls return it and ignore their context.
	 */
	private static ContactDAO _instance = null;
	private SQLiteHelper dbHelper = null;
	private SQLiteDatabase database;
	private Context _context;

	private ContactDAO(Context context) {
		if (dbHelper == null) {
			_context = context;
			dbHelper = SQLiteHelper.getInstance(context);
		}
	}

	/**
	 * This will return singleton of {@link ContactDAO}
	 *
	 * @param context
	 * @return
	 */
	public static ContactDAO getInstance(Context context) {
		if (_instance == null) {
			_instance = new ContactDAO(context);
		}
		return _instance;
	}

	/**
	 * To check whether database is open or not
	 *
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
	 *
	 * @throws SQLException
	 */
	public void open() throws SQLException {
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
	 * To insert or replace given {@link Contact}s with the given registered status
	 *
	 * @param contacts
	 * @param registered
	 */
	public void insertOrUpdatesContacts(ArrayList<Contact> contacts,
													int registered) {
		if (!isOpen()) {
			open();
		}
		SQLiteStatement stmt = null;
		try {
			if (database != null) {
				// Four positional values, so they must follow the table's column order: mobile
				// number, name, emails joined into one string, registered flag. When a row clashes
				// on a unique key, the old row is replaced instead of the insert failing.
				String cmd = "INSERT OR REPLACE INTO " + Tables.CONTACTS.getLabel() + " VALUES (?,?,?,?);";

				stmt = database.compileStatement(cmd);
				// All rows commit together: setTransactionSuccessful runs only after the last row,
				// and endTransaction in finally rolls back everything if any row threw. An empty
				// list commits nothing.
				database.beginTransaction();
				for (Contact contact : contacts) {

					// Clears the previous contact's values so none carry over to this row.
					stmt.clearBindings();
					// bindString rejects null, so a contact without a number or name throws; the
					// exception is logged and the whole batch is rolled back.
					stmt.bindString(1, contact.getMobileNumber());
					stmt.bindString(2, contact.getName());
					stmt.bindString(3, StringUtil.convertStringArrayToString(contact
							.getEmails()));
					stmt.bindLong(4, registered);
					stmt.execute();
				}
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(TAG, "Enable to Add Contacts in Database :", e);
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
	 * To return all {@link Contact} in a {@link java.util.ArrayList}
	 *
	 * @return {@link java.util.ArrayList}
	 */
	public ArrayList<Contact> getAllContacts() {
		String query = "SELECT " + Tables.Contacts.COL_NAME.getLabel() + ", "
				+ Tables.Contacts.COL_MOBILE_NUM.getLabel() + "," + Tables.Contacts.COL_EMAILS.getLabel() + " FROM "
				+ Tables.CONTACTS.getLabel() + " ORDER BY " + Tables.Contacts.COL_NAME.getLabel() + " COLLATE NOCASE";
		return getContacts(query);
	}

	/**
	 * To check whether database has contact or not
	 *
	 * @return
	 */
	public boolean hasContacts() {
		// count() of a column skips NULL values, so rows without a mobile number are not counted.
		String query = " SELECT count( " + Tables.Contacts.COL_MOBILE_NUM.getLabel() + ") FROM " + Tables.CONTACTS.getLabel();
		return getNumberOfRow(query, null) > 0 ? true : false;
	}

	/**
	 * @param mobileNumber
	 */
	public boolean isContactExist(String mobileNumber) {
		String query = " SELECT count( " + Tables.Contacts.COL_MOBILE_NUM.getLabel() + ") FROM " + Tables.CONTACTS.getLabel() + " WHERE " + Tables.Contacts.COL_MOBILE_NUM.getLabel()
				+ " = ?";
		// String.valueOf turns a null number into the text "null", which is then matched
		// literally.
		return getNumberOfRow(query, new String[]{String.valueOf(mobileNumber)}) > 0 ? true : false;
	}

	/**
	 * @param query
	 * @return
	 */
	private ArrayList<Contact> getContacts(String query) {
		if (!isOpen()) {
			open();
		}

		// Returned even when the query fails, so callers get an empty list rather than null.
		ArrayList<Contact> contacts = new ArrayList<Contact>();

		try {
			if (database != null) {
				Cursor cursor = database.rawQuery(query, null);

				while (cursor != null && cursor.moveToNext()) {
					Contact contact = new Contact();
					contact.setName(cursor.getString(0));
					contact.setMobileNumber(cursor.getString(1));
					// StringUtil turns the single stored emails string back into an array; it
					// pairs with convertStringArrayToString used on insert, so the two must stay
					// in step.
					contact.setEmails(StringUtil.convertStringToStringArray(cursor.getString(2)));
					contacts.add(contact);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Unable to get Contact list from database", e);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to get Contact List from database", e);
		} catch (Exception e) {
			Log.e(TAG, "Unable to get Contact List from database", e);
		}
		return contacts;
	}

	/**
	 * @param query
	 * @param args
	 * @return
	 */
	private int getNumberOfRow(String query, String[] args) {
		if (!isOpen()) {
			open();
		}
		// Stays 0 when the query fails or returns no row, so a failure reads the same as an empty
		// table.
		int noOfRow = 0;
		try {
			if (database != null) {
				Cursor cursor = database.rawQuery(query, args);
				if (cursor != null && cursor.moveToFirst()) {
					noOfRow = cursor.getInt(0);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Unable to count contact from database", e);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to count contact from database", e);
		} catch (Exception e) {
			Log.e(TAG, "Unable to count contact from database", e);
		}
		return noOfRow;
	}

	public ArrayList<Contact> getNewContacts() {
		String query = "SELECT " + Tables.Contacts.COL_NAME.getLabel() + ", "
				+ Tables.Contacts.COL_MOBILE_NUM.getLabel() + "," + Tables.Contacts.COL_EMAILS.getLabel() + " FROM "
				+ Tables.CONTACTS.getLabel() + " WHERE " + Tables.Contacts.COL_REGISTERED.getLabel() + " = 0";
		return getContacts(query);
	}
}
