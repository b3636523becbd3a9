/*
 * Adds a user to the signed-in user's favorites on the server on a worker thread, then reports
 * back on the UI thread. The constructor shows a progress dialog at once. doInBackground sends the
 * request and, on HTTP_OK, parses the returned Contact, stores it in FavoritesDAO and clears the
 * in-memory favorites in AppData. onPostExecute closes the dialog, shows a toast and, only on
 * success, hands the parsed contact to the listener. The work starts only when the thread is
 * started, since BackgroungTask does it in run().
 */
package com.norrilor.snapshareup.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.listners.OnfavoriteAddListener;
import com.norrilor.snapshareup.model.AddFavoriteModel;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.AppData;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.JaksonJSONMapper;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.UiUtil;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;

public class AddFavoriteTask extends BackgroungTask<Integer> implements ConstantUtil {
    public static final String TAG = DeleteFavoriteTask.class.getName();

    private final String friendUserId;
    private ProgressDialog progressDialog;

    private OnfavoriteAddListener onfavoriteAddListener;
    /**
     * Written on the worker thread after a successful response and read in onPostExecute, which
     * BackgroungTask posts to the UI thread only after doInBackground returns; it stays null on
     * any failure.
     */
    private Contact contact;

    /**
     * Instantiates a new add favorite task.
     * 


     * @param context the context
     * @param friendUserId the friend user id
     */
    public AddFavoriteTask(Context context, String friendUserId) {
        this.friendUserId = friendUserId;
        // The dialog stays up from construction until onPostExecute closes it, whatever the
        // result.
        this.progressDialog = ProgressDialog.show(context, "", context.getString(R.string.adding));
    }

    /**
     * Sets the on favorite add listener.
     * 


     * @param onfavoriteAddListener the new on favorite add listener
     */
    public void setOnfavoriteAddListener(OnfavoriteAddListener onfavoriteAddListener) {
        this.onfavoriteAddListener = onfavoriteAddListener;
    }

    public void removeOnfavoriteAddListene() {
        this.onfavoriteAddListener = null;
    }

    @Override
    protected Integer doInBackground() {

        HttpResponse response = null;
        try {
            final Context context = ShareupApp.getInstance().getApplicationContext();
            final UserDAO userInstance = UserDAO.getInstance(context);
            final AddFavoriteModel addFavoriteModel = new AddFavoriteModel();
            // The request carries the friend's id together with the signed-in user's country code
            // and hash read from UserDAO.
            addFavoriteModel.setFriendsUserId(friendUserId);
            addFavoriteModel.setUserCountryCode(userInstance.getCountryCode());
            addFavoriteModel.setUserHash(userInstance.getUserHash());
            if (addFavoriteModel != null) {
                // sending request to network side
                response = WebServiceUtils.addNewFavoritesFriends(addFavoriteModel);

                int statusCode = response.getStatusLine().getStatusCode();
                if (null != response && statusCode == HTTP_OK) {
                    final String responseString = StreamUtility.getJSONStringFromResponse(response);
                    contact = JaksonJSONMapper.convertJaksonJSONToModel(responseString, Contact.class);
                    final FavoritesDAO favoriteInstance = FavoritesDAO.getInstance(context);
                    favoriteInstance.insertContact(contact);
                    /* AppData instance */
                    AppData.getAppData().clearFavoritesdata();
                    // Only an HTTP_OK response returns its status; every other status, and any
                    // exception from the request, the parsing or the database write, ends in the 0
                    // below.
                    return statusCode;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Add Contact request: ", e);
        }
        return 0;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        int toastMessageId = 0;
        // Any result other than HTTP_OK, including the 0 from a failure, gets the error toast and
        // no listener call.
        if (result == HTTP_OK) {
            toastMessageId = R.string.successfully_added;
            if (onfavoriteAddListener != null) {
                onfavoriteAddListener.onAdd(contact);
            }
        } else {
            toastMessageId = R.string.error_in_favorite_adding;
        }
        UiUtil.closeProgressDialog(progressDialog);
        final Context context = ShareupApp.getInstance().getApplicationContext();
        Toast.makeText(context, toastMessageId, Toast.LENGTH_SHORT).show();
    }
}
