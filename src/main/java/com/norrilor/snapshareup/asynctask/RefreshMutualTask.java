/*
 * Fetches one page of suggestions for the user's search model and parses it with
 * RefreshFavoritesTask.readContacts. Page 0 replaces the stored table; later pages are inserted or
 * replaced into it. The list, or null on failure, goes once to the listener as a REMOTE result for
 * MUTUAL with its page.
 */
package com.norrilor.snapshareup.asynctask;

import android.content.Context;

import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.MutualDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.listners.OnControllerRequest;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import java.util.ArrayList;

/**
 * Loads one page of suggestions from the server into the database; page 0 replaces what was
 * stored.
 */
public class RefreshMutualTask extends BackgroungTask<ArrayList<Contact>> {

    public static final String TAG = RefreshMutualTask.class.getName();
    private OnControllerRequest listner;
    private int page;

    public RefreshMutualTask(OnControllerRequest listner, int page) {
        this.listner = listner;
        this.page = page;
    }

    @Override
    protected ArrayList<Contact> doInBackground() {
        Context context = ShareupApp.getInstance().getApplicationContext();
        ArrayList<Contact> list = RefreshFavoritesTask.readContacts(
                WebServiceUtils.getMutualFriends(UserDAO.getInstance(context).getUserSearchModel(), page));
        // A null list from a failed request leaves the stored suggestions untouched; an empty page
        // 0 from a 204 clears them.
        if (list != null) {
            if (page == 0) {
                MutualDAO.getInstance(context).deleteAllAndInsert(list);
            } else {
                // Later pages add to whatever is stored, so fetching page 1 without page 0 first
                // mixes it with older rows.
                MutualDAO.getInstance(context).insertOrReplace(list);
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(final ArrayList<Contact> list) {
        super.onPostExecute(list);
        if (listner != null) {
            listner.onRequsetComplete(RequestType.REMOTE, DataView.MUTUAL, list, page);
            listner = null;
        }
    }
}
