package com.norrilor.snapshareup.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norrilor.snapshareup.model.Contact;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * This class host all Contact related methods.
 */
public class ContactUtil {
	public static final String TAG = ContactUtil.class.getName();

	/**
	 * This method will return all Contact from phone contact Provider.
	 * 
	 * @param context
	 *            Instance of {@link Context}
	 * @return List of {@link Contact}
	 */
	@SuppressLint("InlinedApi")
	public static ArrayList<Contact> getContactListWithNameEmailAndNumber(Context context) {

		Cursor phones = null;
		// find if phone has phone number.
		String selSQL = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > ? ";
		String[] selArr = new String[] { "0" };
		// PHOTO_URI exists only from API 11, so older devices use a projection without it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			String proj[] = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.PHOTO_URI };
			phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, proj,
					selSQL, selArr, null);
		} else {
			String proj[] = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
			phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, proj,
					null, null, null);

		}

		ArrayList<Contact> contactList = new ArrayList<Contact>();

		if (phones != null) {
			try {
				while (phones.moveToNext()) {
					// take a look at the contact if it's valid
					String contactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					String displayName = phones.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String phoneNumber = phones.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					// based on content provider you can check whatever you want
					if (phoneNumber != null && phoneNumber.length() > 6) {
						// now retrieve all email of the contact and...
						Cursor emailCur = context.getContentResolver().query(
								ContactsContract.CommonDataKinds.Email.CONTENT_URI,
								new String[] { ContactsContract.CommonDataKinds.Email.DATA },
								ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactId },
								null);
						String[] emailList = null;
						if (emailCur != null) {
							// The array is sized to the row count, so a contact with no email gets
							// an empty array, not null; it stays null only when the email query
							// returns no cursor.
							emailList = new String[emailCur.getCount()];
							int i = 0;
							while (emailCur.moveToNext()) {
								emailList[i++] = emailCur.getString(emailCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							}
							emailCur.close();
						}
						// ...put in your model structure
						Contact contact = new Contact();
						contact.setName(displayName);
						contact.setMobileNumber(phoneNumber);
						if (emailList != null) {
							contact.setEmails(emailList);
						}
						// Duplicates are judged by Contact.equals.
						if (!contactList.contains(contact)) {
							contactList.add(contact);
						}
					}
				}
			} catch (Exception e) {
				// A failure mid-read keeps the contacts gathered so far and returns them.
				Log.e(TAG, "Error in getting contacts", e);
			} finally {
				if (phones != null) {
					phones.close();
				}
			}

		} // end if contact
		// removeAll before addAll makes a SIM entry replace any equal phone entry, with the SIM
		// entries appended at the end.
		if (ConstantUtil.CURRENT_PLATFORM == ConstantUtil.PLATFORMS.BB10) {
			ArrayList<Contact> simContacts = getAllSIMContact(context);
			if (simContacts != null && simContacts.size() > 0) {
				contactList.removeAll(simContacts);
				contactList.addAll(simContacts);
			}
		}
		return contactList;
	}

	/**
	 * Return Contacts available in SIM
	 * 
	 * @param context
	 * @return
	 */

	private static ArrayList<Contact> getAllSIMContact(Context context) {
		ArrayList<Contact> simContacts = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			// The SIM provider exposes "name" and "number" columns.
			Uri simUri = Uri.parse("content://icc/adn");
			cursor = context.getContentResolver().query(simUri, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Contact c = new Contact();
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String number = cursor.getString(cursor.getColumnIndex("number"));
					// Strips every non-digit, e.g. "+1 (555) 010-2000" becomes "15550102000". A
					// null number or name throws, ending the read with the list built so far.
					number = number.replaceAll("\\D", "");
					number = number.replaceAll("&", "");
					name = name.replace("|", "");

					c.setName(name);
					c.setMobileNumber(number);
					simContacts.add(c);

				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "Error in Reading Sim Contacts", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Never null; empty when there is no SIM data or reading fails.
		return simContacts;

	}

	/**
	 * This method return Contect's image if exist in Phone Book.
	 * 
	 * @param context
	 *            Instance of {@link Context}
	 * @param phnumber
	 *            Contact Mobile Number
	 * @return Avatar image of Contact if exist else null.
	 */
	public static Bitmap getContactsWithAvatar(Context context, String phnumber) {

		InputStream is = null;

		String[] projection = { ContactsContract.Contacts._ID };
		Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
				Uri.encode(phnumber));
		Cursor c = context.getContentResolver().query(contactUri, projection, null, null, null);

		if (c.moveToFirst()) {

			// Only the first matching contact's photo is used.
			long contactId = c.getLong(c.getColumnIndex(ContactsContract.Contacts._ID));
			is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
		}
		c.close();
		// Null when no contact matches the number or it has no photo.
		return (is != null) ? BitmapFactory.decodeStream(is) : null;
	}

	/**
	 * Get Country Code from Sim Network.
	 * 
	 * @param context
	 *            Instance of {@link Context}.
	 * @return Country Code as {@link String}, empty string if not get.
	 */
	public static String getCountryCode(Context context) {
		// Stays empty only if the lookup throws; otherwise it holds the SIM's lowercase ISO
		// country code, e.g. "us", which may itself be empty.
		String country = "";
		/** Countries Code From sim */
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			country = tm.getSimCountryIso();
		} catch (Exception e) {
			// something wrong occur.
		}
		return country;
	}

	/**
	 * Return IMEI number of the device.
	 * 
	 * @param context
	 *            Instance of {@link Context}.
	 * @return IMEI number as {@link String}.
	 */
	public static String getDeviceId(Context context) {
		// Stays empty only if the lookup throws; TelephonyManager may still return null.
		String deviceId = "";
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = manager.getDeviceId();
		} catch (Exception e) {
			Log.e(TAG, "Error in getting device id or IMEI no", e);

		}
		return deviceId;
	}

	/**
	 * Return my mobile number from SIM.
	 * 
	 * @param context
	 *            Instance of {@link Context}.
	 * @return Mobile number as {@link String}.
	 */
	public static String getUserNumber(Context context) {
		// Empty when there is no SIM or the lookup throws; getLine1Number may still return null.
		String userNumber = "";
		/** My Number from sim */
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (hasSim(manager)) {
				userNumber = manager.getLine1Number();
			}
		} catch (Exception e) {
			// something wrong occur.
		}
		return userNumber;
	}

	/**
	 * Check if has Sim.
	 * 
	 * @param manager
	 *            Instance of {@link TelephonyManager}.
	 * @return {@link Boolean} true for has sim,false otherwise.
	 */
	public static boolean hasSim(TelephonyManager manager) {
		// Only ABSENT and NETWORK_LOCKED count as no SIM; every other state, unknown and
		// PIN-required included, returns true.
		int simState = manager.getSimState();
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			return false;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			return false;
		}
		return true;
	}

}
