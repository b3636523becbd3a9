/*
 * Works in two steps in the background. First it uploads the contacts ApplicationService reports
 * as new and marks them in the database. Then it downloads the favourites and replaces the whole
 * favourites table. The result goes to the listener as a REMOTE result for the FAVORITES view with
 * page 0. readContacts is shared with RefreshMutualTask, so its status rules decide how both tasks
 * treat the server's answer.
 */
package com.norrilor.snapshareup.asynctask;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.ContactDAO;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.listners.OnControllerRequest;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.SearchModel;
import com.norrilor.snapshareup.service.ApplicationService;
import com.norrilor.snapshareup.utils.JsonUtil;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Sends the phone contacts added since the last time, so that the server can make favourites of
 * the registered numbers, then loads the favourites from the server into the database.
 */
public class RefreshFavoritesTask extends BackgroungTask<ArrayList<Contact>> {

    public static final String TAG = RefreshFavoritesTask.class.getName();
    private OnControllerRequest listner;

    public RefreshFavoritesTask(OnControllerRequest listner) {
        this.listner = listner;
    }

    @Override
    protected ArrayList<Contact> doInBackground() {
        Context context = ShareupApp.getInstance().getApplicationContext();
        SearchModel searchModel = UserDAO.getInstance(context).getUserSearchModel();
        ArrayList<Contact> newContacts = ApplicationService.getNewContacts(context);
        // An empty list skips the upload. The contacts are marked only when the upload got 200;
        // otherwise they stay new and are sent again on the next run.
        if (newContacts.size() > 0 && isOk(WebServiceUtils.addFavoritesFriends(searchModel, newContacts))) {
            // Sent once: they are no longer new.
            ContactDAO.getInstance(context).insertOrUpdatesContacts(newContacts, 1);
        }
        // The download runs even when the upload failed or was skipped.
        ArrayList<Contact> favorites = readContacts(WebServiceUtils.getFavoritesFriends(searchModel));
        // A null result from a failure keeps the stored favourites; an empty list from a 204
        // clears them.
        if (favorites != null) {
            FavoritesDAO.getInstance(context).deleteAllAndInsert(favorites);
        }
        return favorites;
    }

    @Override
    protected void onPostExecute(final ArrayList<Contact> list) {
        super.onPostExecute(list);
        if (listner != null) {
            // The listener receives null when the download failed, so it has to handle that case.
            listner.onRequsetComplete(RequestType.REMOTE, DataView.FAVORITES, list, 0);
            listner = null;
        }
    }

    private static boolean isOk(HttpResponse response) {
        return response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
    }

    /**
     * A list of contacts from the server: the parsed array on 200, empty on 204, null on any
     * other answer or a failure.
     */
    static ArrayList<Contact> readContacts(HttpResponse response) {
        if (response == null) {
            return null;
        }
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_NO_CONTENT) {
            return new ArrayList<Contact>();
        }
        try {
            if (statusCode == HttpStatus.SC_OK) {
                return JsonUtil.mapJsonToArraylist(new TypeToken<ArrayList<Contact>>() {
                }.getType(), StreamUtility.getJSONStringFromResponse(response));
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to read contacts", e);
        }
        return null;
    }
}
