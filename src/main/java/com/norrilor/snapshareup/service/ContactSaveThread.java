/*
 * Copies the phone-book contacts into the database on a background thread, marks the copy as saved
 * in shared preferences, then notifies one static listener. The load-complete flag in AppUtils is
 * cleared before the copy and set again only after the insert and the saved flag succeed. The
 * listener is static, so one registered before the thread runs receives the callback; the finally
 * block clears it on success and failure alike, so it must be set again before each run.
 */
package com.norrilor.snapshareup.service;

import android.content.Context;
import android.util.Log;

import com.norrilor.snapshareup.dao.ContactDAO;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.AppUtils;
import com.norrilor.snapshareup.utils.ContactUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

import java.util.ArrayList;

//ContactSaveThread is a extended class of Thread : it is save contacts in DB
public class ContactSaveThread extends Thread {

	public static final String TAG = ContactSaveThread.class.getName();
	
	private Context context;
	/**
	 * Static and shared by every instance: registering here affects whichever thread finishes
	 * next, not one particular thread.
	 */
	private static OnCallbackListner onCallbackListner ;

    //OnCallbackListner is a callback interface class : interface call after contact loading complete
	public interface OnCallbackListner {
		public void onCallback();
	}

    //ContactSaveThread() is a constructor of ContactSaveThread class
	public ContactSaveThread(Context context) {
		this.context = context;
	}

	public static void setOnCallbackListner(OnCallbackListner onCallbackListner) {
		ContactSaveThread.onCallbackListner  = onCallbackListner;
	}

	public static void removeOnCallbackListner() {
		onCallbackListner = null;
	}

	@Override
	public void run() {
		try {
			// Stays false if any step below throws, because the exception skips the line that sets
			// it back to true.
			AppUtils.setContactLoadComplete(false);
			ArrayList<Contact> contacts = ContactUtil.getContactListWithNameEmailAndNumber(context);
			// The second argument is 1 here and 0 in ApplicationService's observer update;
			// ContactDAO decides what it means.
			ContactDAO.getInstance(context).insertOrUpdatesContacts(contacts,1);
			// Set only after the insert returns, so a failed copy leaves it false and
			// ApplicationService starts another copy on its next start command.
			SharedPreferenceUtil.getInstance(context).setContactSaved(true);

			AppUtils.setContactLoadComplete(true);

			Log.d(TAG, "contact load complete");

			if (onCallbackListner != null) {
				onCallbackListner.onCallback();
			}

		} catch ( Exception e) {
			Log.e(TAG, "contact load", e);
		} finally {
			// Both references are dropped even on failure, so a listener registered for a run that
			// throws never gets a callback.
			context = null;
			onCallbackListner = null;
		}
	}

}
