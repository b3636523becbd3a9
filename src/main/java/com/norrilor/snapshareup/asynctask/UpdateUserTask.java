/*
 * Sends edited profile fields to the server and mirrors them into local storage when the server
 * accepts them. The constructor shows a progress dialog immediately. doInBackground posts the
 * model and returns the HTTP status. onPostExecute closes the dialog and shows a success or error
 * toast based on that status.
 */
package com.norrilor.snapshareup.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.UpdateUserModel;
import com.norrilor.snapshareup.utils.UiUtil;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class UpdateUserTask extends BackgroungTask<Integer> {

	public static final String TAG = UpdateUserTask.class.getName();
	private UpdateUserModel model;
	private ProgressDialog progressDialog;
	private Context context;

	public UpdateUserTask(Context context, UpdateUserModel model) {
		this.model = model;
		this.context = context;
		progressDialog = ProgressDialog.show(context, "",
				context.getString(R.string.updating_));
	}

	@Override
	protected Integer doInBackground() {
		// Stays 0 when the response is null or when an exception is thrown before the status is
		// read, and onPostExecute shows the error toast for 0.
		int statusCode = 0;
		try {
			HttpResponse response = WebServiceUtils.updateUser(model);
			if (response == null) {
				return statusCode;
			}
			statusCode = response.getStatusLine().getStatusCode();
			// Name, status message and visibility are stored locally only on 200, so a rejected
			// update leaves the stored profile unchanged.
			if (statusCode == HttpStatus.SC_OK) {
				UserDAO userDAO = UserDAO.getInstance(ShareupApp.getInstance()
						.getApplicationContext());
				userDAO.updateName(model.getName());
				userDAO.updateStatusMessage(model.getStatusMessage());
				userDAO.updateUserVisibilty(model.getVisibility());
			}
		} catch (Exception e) {
			Log.e("Update user", e.getMessage());
		}
		return statusCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		UiUtil.closeProgressDialog(progressDialog);
		progressDialog = null;
		if (result == HttpStatus.SC_OK) {
			Toast.makeText(ShareupApp.getInstance(),
					R.string.successfully_updated, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ShareupApp.getInstance(), R.string.error_update,
					Toast.LENGTH_SHORT).show();
		}
	}
}
