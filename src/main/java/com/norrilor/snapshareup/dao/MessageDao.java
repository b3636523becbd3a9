/*
 * Stores chat messages in the messages table through one shared SQLiteDatabase, obtained from a
 * process-wide singleton helper, and reads them back as UserMessage lists. Each public method
 * first calls isOpen() and, if needed, open(), then works only when the database field is
 * non-null, so a missing handle yields an empty list, zero or no write. Name, message text and
 * status message are encoded before the insert and decoded after each read, so the two sides must
 * stay paired. Reads map columns by position, which ties them to the value order used by the
 * insert. Errors are logged and swallowed rather than thrown to callers.
 */
package com.norrilor.snapshareup.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norrilor.snapshareup.enums.MessageType;
import com.norrilor.snapshareup.enums.Tables;
import com.norrilor.snapshareup.model.UserMessage;
import com.norrilor.snapshareup.utils.EncodingDecoadingUtil;
import com.norrilor.snapshareup.utils.SQLiteHelper;

import java.util.ArrayList;

public class MessageDao {

	public static final String TAG = MutualDAO.class.getName();
	/**
	 * Set only by open(); it stays null until then, and every method checks it before use.
	 */
	private SQLiteDatabase database;
	private SQLiteHelper dbHelper = null;
	/**
	 * Created by the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static MessageDao _instance = null;
	private Context _context;

	private MessageDao(Context context) {
		if (null == dbHelper) {
			this._context = context;
			dbHelper = SQLiteHelper.getInstance(_context);
		}
	}

	public static MessageDao getInstance(Context context) {
		if (MessageDao._instance == null) {
			MessageDao._instance = new MessageDao(context);
		}
		return MessageDao._instance;
	}

	/**
	 * False before the first successful open() and once the handle has been closed, which makes
	 * the next data call open it again.
	 */
	public boolean isOpen() {
		if (null != database) {
			return database.isOpen();
		}
		return false;
	}

	// open the Database
	public void open() throws SQLException {
		// When the helper is missing it is only fetched and database is left as it was, so the
		// caller's null check on database skips the work for that call; the writable handle is
		// taken on the next open().
		if (null == dbHelper) {
			dbHelper = SQLiteHelper.getInstance(_context);
		} else {
			database = dbHelper.getWritableDatabase();
		}

	}

	/**
	 * Closes through the helper rather than the database field; the field keeps the old handle,
	 * which isOpen() reports as closed once the helper has closed it.
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	public void insertOrUpdatesMessages(UserMessage userMessage) {

		if (!isOpen()) {
			open();
		}

		SQLiteStatement statement = null;
		try {

			if (null != database) {
				// Eleven columns are filled by position, ten bound values plus the current UTC
				// time from datetime('now'), so the table's column order must match the bind order
				// below and the read methods' indexes. It is a plain INSERT, so a row that breaks
				// a table constraint fails, is logged, and the transaction is rolled back.
				String insertQuery = "INSERT INTO "
						+ Tables.MESSAGES.getLabel()
						+ " VALUES (?,?,?,?,?,?,?,?,?,?,datetime('now'))";

				statement = database
						.compileStatement(insertQuery);
				database.beginTransaction();

				statement.clearBindings();

				// bindString rejects null, so a null id, type, social id, gender, country code or
				// encoded text throws here and nothing is written.
				statement.bindString(1, userMessage.getId());
				statement
						.bindString(2, EncodingDecoadingUtil.encodeToUTF8(userMessage.getName()));
				statement.bindString(3, EncodingDecoadingUtil.encodeToUTF8(userMessage.getMessage()));
				statement.bindString(4, userMessage.getMessageType());
				statement.bindString(5, userMessage.getSocialId());
				statement.bindString(6, userMessage.getGender());
				statement.bindLong(7, userMessage.getDeliveryStatus());
				statement.bindString(8, EncodingDecoadingUtil.encodeToUTF8(userMessage.getStatusMessage()));
				statement.bindLong(9, userMessage.getDob());
				statement.bindString(10, userMessage.getCountryCode());

				statement.execute();
				// Without this mark the endTransaction in the finally block would roll the insert
				// back.
				database.setTransactionSuccessful();
			}
		}

		catch (Exception e) {
			Log.e(TAG, "Enable to Add Contacts in Database :", e);
		} finally {
			if (null != statement) {
				statement.close();
			}
			// Ends the transaction on both the normal and the failing path; it commits only when
			// setTransactionSuccessful was reached.
			if (null != database && database.inTransaction()) {
				database.endTransaction();
			}
		}

	}

	public ArrayList<UserMessage> getAllMessagesOnId(String id) {

		// The time column holds 'YYYY-MM-DD HH:MM:SS' text, so sorting it as text gives time
		// order.
		String query = "SELECT * FROM "
				+ Tables.MESSAGES.getLabel()
				+ " WHERE "
				+ Tables.Messages.COL_ID.getLabel()
				+ " = ? ORDER BY "
				+ Tables.Messages.COL_TIME.getLabel()
				+ " COLLATE NOCASE";
		return getMessagesOnId(query, new String[] { String.valueOf(id) });
	}

	private ArrayList<UserMessage> getMessagesOnId(String query, String[] selectionArgs) {

		if (!isOpen()) {
			open();
		}

		ArrayList<UserMessage> messages = new ArrayList<UserMessage>();

		try {
			if (null != database) {

				Cursor cursor = database.rawQuery(query, selectionArgs);

				while (null != cursor && cursor.moveToNext()) {

					UserMessage userMessage = new UserMessage();
					// Indexes follow the insert order: 0 id, 1 name, 2 message, 3 type, 4 social
					// id, 5 gender; delivery status and the later columns are not read here.
					userMessage.setId(cursor.getString(0));
					userMessage.setName(EncodingDecoadingUtil.decodeFromUTF8(cursor.getString(1)));
					userMessage.setMessage(EncodingDecoadingUtil.decodeFromUTF8(cursor
							.getString(2)));
					userMessage.setMessageType(cursor.getString(3));
					userMessage.setSocialId(cursor.getString(4));
					userMessage.setGender(cursor.getString(5));
					messages.add(userMessage);

				}
				if (null != cursor)
					cursor.close();

			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Unable to get Contact list from database", e);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to get Contact List from database", e);
		} catch (Exception e) {
			Log.e(TAG, "Unable to get Contact List from database", e);
		}

		// Empty, never null, when the database is missing, nothing matches, or a read throws.
		return messages;
	}

	public ArrayList<UserMessage> getAllMessagesExceptId(String id) {

		// GROUP BY id with no aggregate keeps one row per id other than the given one, and SQLite
		// chooses which of that id's messages supplies the other columns; the grouped rows are
		// then ordered by time.
		String query = "SELECT * FROM "
				+ Tables.MESSAGES.getLabel()
				+ " WHERE "
				+ Tables.Messages.COL_ID.getLabel()
				+ " != ? GROUP BY "
				+ Tables.Messages.COL_ID.getLabel()
				+ " ORDER BY "
				+ Tables.Messages.COL_TIME.getLabel()
				+ " COLLATE NOCASE";
		return getMessages(query, new String[] { String.valueOf(id) });
	}

	private ArrayList<UserMessage> getMessages(String query, String[] selectionArgs) {

		if (!isOpen()) {
			open();
		}

		ArrayList<UserMessage> messages = new ArrayList<UserMessage>();

		try {

			if (null != database) {

				Cursor cursor = database.rawQuery(query, selectionArgs);

				while (null != cursor && cursor.moveToNext()) {

					UserMessage userMessage = new UserMessage();
					userMessage.setId(cursor.getString(0));
					userMessage.setName(EncodingDecoadingUtil.decodeFromUTF8(cursor.getString(1)));
					userMessage.setMessage(EncodingDecoadingUtil.decodeFromUTF8(cursor
							.getString(2)));
					userMessage.setMessageType(cursor.getString(3));
					userMessage.setSocialId(cursor.getString(4));
					userMessage.setGender(cursor.getString(5));
					// Index 6, delivery status, is skipped; 7 is status message, 8 dob and 9
					// country code. Column 10, the insert time, is not read.
					userMessage.setStatusMessage(EncodingDecoadingUtil.decodeFromUTF8(cursor.getString(7)));
					userMessage.setDob(cursor.getLong(8));
					userMessage.setCountryCode(cursor.getString(9));
					messages.add(userMessage);
				}
				if (null != cursor)
					cursor.close();

			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Unable to get Contact list from database", e);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to get Contact List from database", e);
		} catch (Exception e) {
			Log.e(TAG, "Unable to get Contact List from database", e);
		}

		return messages;
	}
	
	public void deleteMessageForId(String id) {
		
		if (!isOpen()){
			open();
		}
		
		try{
			if (null != database) {
				String whereClauses = Tables.Messages.COL_ID.getLabel()+"=?";
				String[] whereArgs = {id};
				// delete returns the number of removed rows, which is 0 when no message has that
				// id.
				int rows = database.delete(Tables.MESSAGES.getLabel(), whereClauses, whereArgs);
				Log.i(TAG,"row deleted: "+rows);
				
			}
			
			
		} catch(Exception e) {
			Log.e(TAG, "Unable to delete Favorites :", e);
		}
	}
	
	// Counts messages of the sender type since the start of today
	  public int getMessagesCount() {
		  
		  // date('now') is today's UTC date as 'YYYY-MM-DD', and stored times begin with the same
		  // UTC date text, so the >= text comparison keeps rows from UTC midnight on. The type
		  // label is spliced in as a quoted literal rather than bound.
		  String query = "SELECT * FROM "
					+ Tables.MESSAGES.getLabel()
					+ " WHERE "
					+ Tables.Messages.COL_TIME.getLabel()
					+ " >= date('now') AND "
					+Tables.Messages.COL_TYPE.getLabel()
					+" = '"
					+MessageType.SENDER.getLabel()
					+"'";
			return getMessagesCount(query);
		  
	  }
	
	private int getMessagesCount(String query) {
		
		if (!isOpen()) {
			open();
		}

		int count = 0;

		try {

			if (null != database) {

				Cursor cursor = database.rawQuery(query, null);
				// Counts by fetching every matching row and asking the cursor for its size, not by
				// COUNT(*).
				count = cursor.getCount();
				if (null != cursor)
					cursor.close();

			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Unable to get Contact list from database", e);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to get Contact List from database", e);
		} catch (Exception e) {
			Log.e(TAG, "Unable to get Contact List from database", e);
		}

		return count;
	}

}
