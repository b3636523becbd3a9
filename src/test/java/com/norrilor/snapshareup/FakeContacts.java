package com.norrilor.snapshareup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone book, which Robolectric lacks: phone rows (data ids 100, 101, ... of contacts 1, 2, ...)
 * and e-mail rows of a contact, as the contacts provider answers them.
 */
public class FakeContacts extends ContentProvider {

	private final List<String[]> people = new ArrayList<String[]>();

	public static FakeContacts install() {
		return Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
	}

	/** Adds a person (e-mail may be null) and tells the observers, as the phone does. */
	public FakeContacts add(String name, String number, String email) {
		people.add(new String[] { name, number, email });
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return this;
	}

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		boolean phones = uri.equals(Phone.CONTENT_URI);
		for (int i = 0; i < people.size(); i++) {
			String[] p = people.get(i);
			String contactId = String.valueOf(i + 1);
			if (phones || (p[2] != null && contactId.equals(args[0]))) {
				MatrixCursor.RowBuilder row = cursor.newRow();
				for (String column : projection) { // Phone.NUMBER and Email.DATA are both data1
					row.add(column.equals(Phone._ID) ? String.valueOf(100 + i) : column.equals(Phone.CONTACT_ID) ? contactId
							: column.equals(Phone.DISPLAY_NAME) ? p[0] : column.equals(Phone.NUMBER) ? p[phones ? 1 : 2] : null);
				}
			}
		}
		return cursor;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
