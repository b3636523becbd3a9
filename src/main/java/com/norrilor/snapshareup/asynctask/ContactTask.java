/*
 * Loads all local contacts through ContactDAO on a worker thread and delivers them on the UI
 * thread to an OnControllerRequest listener, tagged as a DATABASE request for the CONTACT view
 * with 0 as the last argument.
 */
package com.norrilor.snapshareup.asynctask;

import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.ContactDAO;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.listners.OnControllerRequest;
import com.norrilor.snapshareup.model.Contact;

import java.util.ArrayList;

public class ContactTask extends BackgroungTask<ArrayList<Contact>> {

    private OnControllerRequest listener;

    /**
     * Instantiates a new contact task.
     * 


     * @param listener the listener
     */
    public ContactTask(OnControllerRequest listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<Contact> doInBackground() {
        /* method to get all Local contacts */
        return ContactDAO.getInstance(ShareupApp.getInstance().getApplicationContext())
                .getAllContacts();
    }

    @Override
    protected void onPostExecute(ArrayList<Contact> result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onRequsetComplete(RequestType.DATABASE, DataView.CONTACT, result, 0);
        }
        // Dropping the listener after the single delivery keeps the task from holding the caller
        // once it has reported.
        listener = null;
    }
}
