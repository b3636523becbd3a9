/*
 * Removes a user from the signed-in user's favorites on the server on a worker thread, then cleans
 * up the local copies. The constructor shows a progress dialog. doInBackground sends the friend's
 * id with the user's country code and hash. Only on HTTP_OK does it delete the row from
 * FavoritesDAO, remove the matching entry from the AppData favorites list and remove any stored
 * avatar for that id, in that order. onPostExecute closes the dialog, shows a toast and, on
 * success, passes the friend's id to the listener.
 */
package com.norrilor.snapshareup.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.controller.FileStorageController;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.listners.OnFavoriteDeleteListener;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.DeleteFavoriteModel;
import com.norrilor.snapshareup.utils.AppData;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.UiUtil;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;

public class DeleteFavoriteTask extends BackgroungTask<Integer> implements ConstantUtil {
    public static final String TAG = DeleteFavoriteTask.class.getName();

    /**
     * Used in the request and, after success, as the key for the database delete, the in-memory
     * list match, the avatar removal and the listener callback.
     */
    private final String friendUserId;
    private ProgressDialog progressDialog;

    private OnFavoriteDeleteListener onFavoriteDeleteListener;

    /**
     * Instantiates a new delete favorite task.
     * 


     * @param context the context
     * @param friendUserId the friend user id
     */
    public DeleteFavoriteTask(Context context, String friendUserId) {
        this.friendUserId = friendUserId;
        this.progressDialog = ProgressDialog.show(context, "", context.getString(R.string.deleting));
    }

    /**
     * Sets the on favorite delete listener.
     * 


     * @param onFavoriteDeleteListener the new on favorite delete listener
     */
    public void setOnFavoriteDeleteListener(OnFavoriteDeleteListener onFavoriteDeleteListener) {
        this.onFavoriteDeleteListener = onFavoriteDeleteListener;
    }

    public void removeOnFavoriteDeleteListener() {
        this.onFavoriteDeleteListener = null;
    }

    @Override
    protected Integer doInBackground() {

        HttpResponse response = null;
        try {
            final Context context = ShareupApp.getInstance().getApplicationContext();
            final UserDAO userInstance = UserDAO.getInstance(context);
            final DeleteFavoriteModel deleteFavoriteModel = new DeleteFavoriteModel();
            deleteFavoriteModel.setFriendsUserId(friendUserId);
            deleteFavoriteModel.setUserCountryCode(userInstance.getCountryCode());
            deleteFavoriteModel.setUserHash(userInstance.getUserHash());
            if (deleteFavoriteModel != null) {
                // sending request to network side
                response = WebServiceUtils.deleteFavoritesFriends(deleteFavoriteModel);

                // The status is read before any local change, so a non-OK reply leaves the
                // database, the in-memory list and the avatar untouched and ends in the 0 below.
                int statusCode = response.getStatusLine().getStatusCode();
                if (null != response && statusCode == HTTP_OK) {
                    final FavoritesDAO favoriteInstance = FavoritesDAO.getInstance(context);
                    // The database row is deleted by user id, before and apart from the in-memory
                    // list, which may be absent.
                    favoriteInstance.deleteContact(friendUserId);
                    /* AppData instance */
                    final ArrayList<Contact> favoritesData = AppData.getAppData().getFavoritesData();
                    // Only the first entry with a matching user id is removed. The loop stops
                    // right after removing it, so the shifted indexes are never read. There is no
                    // list once AddFavoriteTask has cleared it.
                    int dataSize = favoritesData == null ? 0 : favoritesData.size();
                    for (int i = 0; i < dataSize; i++) {
                        Contact contactItem = favoritesData.get(i);
                        String userId = contactItem.getUserId();
                        if (userId.equals(friendUserId)) {
                            favoritesData.remove(i);
                            break;
                        }
                    }
                    // Avatar removal comes last; the status is returned only once all three local
                    // removals have run without throwing.
                    FileStorageController.getInstance().removeAvatarIfExist(friendUserId);
                    return statusCode;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Delete Contact request: ", e);
        }
        return 0;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        int toastMessageId = 0;
        if (result == HTTP_OK) {
            toastMessageId = R.string.successfully_removed;
            if (onFavoriteDeleteListener != null) {
                // The listener gets the id string, not a Contact, since the response body is not
                // read here.
                onFavoriteDeleteListener.onDelete(friendUserId);
            }
        } else {
            // A 0 from an exception and a non-OK status both land here.
            toastMessageId = R.string.error_in_favorite_delete;
        }
        UiUtil.closeProgressDialog(progressDialog);
        final Context context = ShareupApp.getInstance().getApplicationContext();
        Toast.makeText(context, toastMessageId, Toast.LENGTH_SHORT).show();
    }
}
