/*
 * Reads the given page of stored suggestions off the main thread. It hands them to the listener as
 * a DATABASE result for the MUTUAL view, together with the page number so the caller can tell
 * pages apart.
 */
package com.norrilor.snapshareup.asynctask;

import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.MutualDAO;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.listners.OnControllerRequest;
import com.norrilor.snapshareup.model.Contact;

import java.util.ArrayList;

/**
 * Reads one page of suggestions from the database.
 */
public class MutualFromDBAsyncTask extends BackgroungTask<ArrayList<Contact>> {

    public static final String TAG = MutualFromDBAsyncTask.class.getName();
    private OnControllerRequest listner;
    private int page;

    public MutualFromDBAsyncTask(OnControllerRequest listner, int page) {
        this.listner = listner;
        this.page = page;
    }

    @Override
    protected ArrayList<Contact> doInBackground() {
        return MutualDAO.getInstance(ShareupApp.getInstance().getApplicationContext()).getAll(page);
    }

    @Override
    protected void onPostExecute(final ArrayList<Contact> list) {
        super.onPostExecute(list);
        if (listner != null) {
            listner.onRequsetComplete(RequestType.DATABASE, DataView.MUTUAL, list, page);
            // The listener is cleared after its single call, so the task reports at most once and
            // holds no reference to it afterwards.
            listner = null;
        }
    }
}
