package com.norrilor.snapshareup.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.norrilor.snapshareup.dao.ContactDAO;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.ContactUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

import java.util.ArrayList;

//ApplicationService extends to Service class : this class check for setting contact save flag
public class ApplicationService extends Service {

	public static final String TAG = ApplicationService.class.getName();

	private ContactSaveThread contactSaveThread;
	private ContactObserver observer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The phone-book copy runs until the saved flag is set. ContactSaveThread sets that flag
		// only after the insert succeeds, so a failed copy is tried again on the next start
		// command, unless a copy is still running.
		if (!SharedPreferenceUtil.getInstance(getApplicationContext()).isContactsSaved()
				&& (contactSaveThread == null || !contactSaveThread.isAlive())) {
			contactSaveThread = new ContactSaveThread(getApplicationContext());
			contactSaveThread.start();
            Log.d(TAG,"conatct save from phone book in DB service started");
		}
        // Runs on every start command; the observer is registered on the first one only.
        setContactObserver();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    //setContactObserver() set observer to check contact change
    private void setContactObserver()
    {
        if (observer != null) {
            return;
        }
        observer = new ContactObserver();
        // Passing true also reports changes to URIs below the contacts URI.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
    }

    //ContactObserver extends to ContentObserver : onChange(boolean selfChange) method is called when contact change
    public class ContactObserver extends ContentObserver {

        public final String TAG = ContactObserver.class.getSimpleName();

        private volatile boolean isContactUpdateRunning = false;

        //ContactObserver class instance creation
        private ContactObserver() {
            // With a null handler, onChange is called directly on the thread that delivers the
            // notification, not on a looper thread.
            super(null);
        }

        @Override
        //onChange() is called when contact change
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG,"contact change ");
            // A change that arrives while an update is running is dropped, not queued. Only the
            // flag decides this; it is set here, before the thread starts.
            if (isContactUpdateRunning) {
                Log.i(TAG, "Another update is in process");
            } else {
                isContactUpdateRunning = true;
                //creation of thread for setting contacts in DB
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (ContactObserver.this) {
                            Log.d(TAG, "Update started");
                            // The flag stays true until this call returns.
                            setNewContacts(getApplicationContext());
                            isContactUpdateRunning = false;
                            Log.d(TAG, "Update ended");
                        }
                    }
                }.start();
            }
        }
    }

    //getNewContacts() get new contact from DB
    public static ArrayList<Contact> getNewContacts(Context context) {
        return ContactDAO.getInstance(context).getNewContacts();
    }

    //setNewContacts() check for new contact from phone book and stored into DB
    private static void setNewContacts(Context context) {
        try {
            ArrayList<Contact> contacts = ContactUtil.getContactListWithNameEmailAndNumber(context);
            // The observer path passes 0, where the first-time load in ContactSaveThread passes 1.
            ContactDAO.getInstance(context).insertOrUpdatesContacts(contacts,0);
        } catch (Exception e) {
            // Failures are only logged. The observer stays registered and retries on the next
            // change.
            Log.e(TAG, e.toString());
        }
    }
}
