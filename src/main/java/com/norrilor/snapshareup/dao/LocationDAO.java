/*
 * Keeps the country list in the Location table. One shared instance opens the helper's writable
 * database on first use, fills the table from the countries XML resource in a single transaction,
 * and reads rows back as Location objects. The data methods call open themselves whenever isOpen
 * is false, so callers need not open first. isCountryListExist lets a caller check for stored rows
 * before filling the table. getLocation and getAll share one private query that maps rows in name
 * order.
 */
package com.norrilor.snapshareup.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.enums.Tables;
import com.norrilor.snapshareup.model.Location;
import com.norrilor.snapshareup.utils.SQLiteHelper;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Singleton access to the Location table, the country list that res/xml/countries fills once.
 */
public class LocationDAO {

	public static final String TAG = LocationDAO.class.getName();
	/**
	 * Created by the first getInstance call; later calls return this same object and ignore the
	 * context they pass.
	 */
	private static LocationDAO _instance = null;
	private SQLiteHelper dbHelper = null;
	/**
	 * Null until open assigns it, and isOpen reports false while it is null.
	 */
	private SQLiteDatabase database;
	private Context _context;

	private LocationDAO(Context context) {
		if (dbHelper == null) {
			_context = context;
			dbHelper = SQLiteHelper.getInstance(context);
		}
	}

	public static LocationDAO getInstance(Context context) {
		if (_instance == null) {
			_instance = new LocationDAO(context);
		}
		return _instance;
	}

	public boolean isOpen() {
		if (database != null) {
			return database.isOpen();
		}
		return false;
	}

	public void open() throws SQLException {
		if (dbHelper == null) {
			dbHelper = SQLiteHelper.getInstance(_context);
		} else {
			database = dbHelper.getWritableDatabase();
		}
	}

	public void close() {
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * @return true when the country list has been stored
	 */
	public boolean isCountryListExist() {
		if (!isOpen()) {
			open();
		}
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + Tables.LOCATION.getLabel(), null);
		try {
			// An empty table gives a count of 0, so this returns false; moveToFirst guards against
			// a cursor with no row.
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			SQLiteHelper.close(cursor);
		}
	}

	/**
	 * Stores every country of res/xml/countries in one transaction.
	 */
	public void insertCountryDataInDBFromXML() throws Exception {
		if (!isOpen()) {
			open();
		}
		XmlResourceParser parser = _context.getResources().getXml(R.xml.countries);
		// Every insert joins this transaction, so the whole list is written at once. If parsing or
		// inserting throws, setTransactionSuccessful is never reached and endTransaction rolls the
		// rows back.
		database.beginTransaction();
		try {
			// Walks the pull events from the current one until END_DOCUMENT. Only start tags named
			// country produce a row, so the root element and any other tags are skipped.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "country".equals(parser.getName())) {
					ContentValues values = new ContentValues();
					values.put(Tables.Location.COL_NAME.getLabel(), parser.getAttributeValue(null, "name"));
					values.put(Tables.Location.COL_CC.getLabel(), parser.getAttributeValue(null, "code"));
					values.put(Tables.Location.COL_MCC.getLabel(), parser.getAttributeValue(null, "phone"));
					database.insert(Tables.LOCATION.getLabel(), null, values);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			parser.close();
		}
	}

	/**
	 * @param cc two-letter country code, e.g. "US"
	 * @return the country, or null when the code is null or unknown
	 */
	public Location getLocation(String cc) {
		if (cc == null) {
			return null;
		}
		// The code is bound as an argument rather than pasted into the SQL; when several rows
		// share it, the first by name is returned.
		ArrayList<Location> locations = query(Tables.Location.COL_CC.getLabel() + "=?", new String[] { cc });
		return locations.isEmpty() ? null : locations.get(0);
	}

	/**
	 * @return every country, by name
	 */
	public ArrayList<Location> getAll() {
		return query(null, null);
	}

	private ArrayList<Location> query(String selection, String[] args) {
		if (!isOpen()) {
			open();
		}
		ArrayList<Location> locations = new ArrayList<Location>();
		// Columns are requested in the order name, cc, mcc, which the getString indexes below rely
		// on; rows are sorted by name. A null selection and args select every row, and the result
		// is an empty list, never null.
		Cursor cursor = database.query(Tables.LOCATION.getLabel(), new String[] { Tables.Location.COL_NAME.getLabel(),
				Tables.Location.COL_CC.getLabel(), Tables.Location.COL_MCC.getLabel() }, selection, args, null, null,
				Tables.Location.COL_NAME.getLabel());
		try {
			while (cursor.moveToNext()) {
				Location location = new Location();
				location.setName(cursor.getString(0));
				location.setTwoLetterCode(cursor.getString(1));
				location.setPhoneCode(cursor.getString(2));
				locations.add(location);
			}
		} finally {
			SQLiteHelper.close(cursor);
		}
		return locations;
	}
}
