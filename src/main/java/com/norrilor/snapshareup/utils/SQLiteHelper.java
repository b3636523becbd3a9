/*
 * Opens the app's SQLite database through one shared helper and creates its seven tables when the
 * database does not exist yet.
 */
package com.norrilor.snapshareup.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrilor.snapshareup.enums.Tables;

/**
 * The app's one database, holding every table of {@link Tables}.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "snapshareup.db";
	private static final int DATABASE_VERSION = 1;
	private static SQLiteHelper _instance;

	private SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized SQLiteHelper getInstance(Context context) {
		if (_instance == null) {
			// The application context is kept, so the shared helper holds no activity;
			// synchronized stops two threads from creating two helpers.
			_instance = new SQLiteHelper(context.getApplicationContext());
		}
		return _instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All seven statements run in the transaction SQLiteOpenHelper opens for onCreate, so one
		// that fails rolls back the others.
		db.execSQL(Tables.Users.createTableQuery());
		db.execSQL(Tables.Contacts.createTableQuery());
		db.execSQL(Tables.Location.createTableQuery());
		db.execSQL(Tables.Avatars.createTableQuery());
		db.execSQL(Tables.Favorites.createTableQuery());
		db.execSQL(Tables.Mutual.createTableQuery());
		db.execSQL(Tables.Messages.createTableQuery());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static void close(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
