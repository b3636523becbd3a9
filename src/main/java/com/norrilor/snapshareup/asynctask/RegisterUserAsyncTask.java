/*
 * Shows a progress dialog and posts the user to the server in the background. On 200 it reads
 * userId, userHash and the optional visibility from the JSON answer into the same User, then
 * stores it. doInBackground returns the HTTP status, or null when there was no answer or the 200
 * body could not be read or stored. onPostExecute maps 200 to opening the tab screen, HTTP_BLOCK
 * to an already-registered message, and anything else to a generic error.
 */
package com.norrilor.snapshareup.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.UiUtil;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Registers the user on the server. On success the user, with the id, hash and visibility the
 * server gave, is stored and the tab screen opens in place of the registration screen.
 */
public class RegisterUserAsyncTask extends AsyncTask<Void, Void, Integer> implements ConstantUtil {

    public static final String TAG = RegisterUserAsyncTask.class.getName();
    private Activity activity;
    private User user;
    private ProgressDialog progressDialog;

    public RegisterUserAsyncTask(Activity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is kept in a field so onPostExecute can close it whatever the outcome.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.registering));
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpResponse response = WebServiceUtils.registerUser(user);
        if (response == null) {
            return null;
        }
        int status = response.getStatusLine().getStatusCode();
        if (status == HTTP_OK) {
            try {
                JSONObject registered = new JSONObject(StreamUtility.getJSONStringFromResponse(response));
                user.setUserId(registered.getString("userId"));
                user.setUserHash(registered.getString("userHash"));
                // visibility may be absent; optString then gives null instead of throwing, unlike
                // the two getString calls above.
                user.setVisibility(registered.optString("visibility", null));
                UserDAO.getInstance(activity).addUser(user);
            } catch (Exception e) {
                Log.e(TAG, "Unable to read the registered user", e);
                // Returning null instead of 200 means a 200 whose body cannot be used shows the
                // registration error, and the tab screen does not open.
                return null;
            }
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer status) {
        UiUtil.closeProgressDialog(progressDialog);
        // status is an Integer, so it is null-checked before being unboxed for the comparison.
        if (status != null && status == HTTP_OK) {
            activity.startActivity(new Intent(activity, ServicePinBookTabActivity.class));
            activity.finish();
        } else if (status != null && status == HTTP_BLOCK) {
            Toast.makeText(activity, R.string.error_id_registered, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.error_registration, Toast.LENGTH_LONG).show();
        }
    }
}
