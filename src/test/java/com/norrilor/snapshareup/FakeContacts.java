package com.norrilor.snapshareup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone book, which Robolectric lacks: phone rows (data ids 100, 101, ... of contacts 1, 2,
 * ...) and e-mail rows, as the contacts provider answers them.
 */
public class FakeContacts extends ContentProvider {

	private final List<String[]> people = new ArrayList<String[]>();

	public static FakeContacts install() {
		return Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
	}

	/** Adds a person (email may be null) and tells the observers of the contacts, as the phone does. */
	public FakeContacts add(String name, String number, String email) {
		people.add(new String[] { name, number, email });
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return this;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < people.size(); i++) {
			String[] p = people.get(i);
			String contactId = String.valueOf(i + 1);
			boolean phones = uri.equals(Phone.CONTENT_URI);
			if (!phones && (p[2] == null || !contactId.equals(args[0]))) {
				continue;
			}
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String column : projection) {
				// Phone.NUMBER and Email.DATA are both the column data1.
				row.add(column.equals(Phone._ID) ? String.valueOf(100 + i) : column.equals(Phone.CONTACT_ID) ? contactId
						: column.equals(Phone.DISPLAY_NAME) ? p[0] : column.equals(Email.DATA) ? p[phones ? 1 : 2] : null);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
