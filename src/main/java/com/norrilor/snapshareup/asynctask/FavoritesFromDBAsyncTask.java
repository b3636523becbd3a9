/*
 * Reads every stored favorite from FavoritesDAO on a worker thread and hands the list, on the UI
 * thread, to an OnControllerRequest listener as a DATABASE result for the FAVORITES view.
 */
package com.norrilor.snapshareup.asynctask;

import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.listners.OnControllerRequest;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.ConstantUtil;

import java.util.ArrayList;

/**
 * The Class FavoritesFromDBAsyncTask.
 */
public class FavoritesFromDBAsyncTask extends BackgroungTask<ArrayList<Contact>> implements ConstantUtil {

    public static final String TAG = FavoritesFromDBAsyncTask.class.getName();
    private OnControllerRequest listner;

    /**
     * Instantiates a new favorites from db async task.
     * 


     * @param listner the listner
     */
    public FavoritesFromDBAsyncTask(OnControllerRequest listner) {
        this.listner = listner;
    }

    @Override
    protected ArrayList<Contact> doInBackground() {
        // The application context is used, so no activity is needed or held by the read.
        final FavoritesDAO favoritesInstance = FavoritesDAO.getInstance(ShareupApp.getInstance()
                .getApplicationContext());
        return favoritesInstance.getAll();
    }

    @Override
    protected void onPostExecute(final ArrayList<Contact> list) {
        /**
         * calling on UI thread; listener called with this list as parameter
         */
        super.onPostExecute(list);
        if (listner != null) {
            listner.onRequsetComplete(RequestType.DATABASE, DataView.FAVORITES, list, 0);
            // The listener is cleared right after its one call, so the task delivers at most once
            // and releases the caller; with no listener the list is simply dropped.
            listner = null;
        }
    }
}
