/*
 * Runs on its own thread to delete the current user's avatar on the server and then locally. run
 * checks connectivity and builds a SearchModel from the stored user hash and country code. It then
 * asks OperationUtils.removeAvatar for a status and reports to the listener. The listener must be
 * set before the thread starts and is called on the thread executing run.
 */
package com.norrilor.snapshareup.avatar.request.requester;

import android.content.Context;
import android.util.Log;

import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.avatar.listener.OnAvatarRemoveListner;
import com.norrilor.snapshareup.avatar.utils.AvatarConstants;
import com.norrilor.snapshareup.avatar.utils.OperationUtils;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.SearchModel;
import com.norrilor.snapshareup.utils.ConnectivityController;

import org.apache.http.HttpStatus;

public class AvatarRemoveRequester extends Thread {

	private OnAvatarRemoveListner onAvatarRemoveListner;

	public static final String TAG = AvatarRemoveRequester.class.getName();

	@Override
	public void run() {
		try {
			Context context = ShareupApp.getInstance()
					.getApplicationContext();
			if (!ConnectivityController.isNetworkAvailable(context)) {
				if (onAvatarRemoveListner != null) {
					onAvatarRemoveListner.onRemoveFailed(AvatarConstants.RESPONSE_INTERNET_NOT_AVAILABLE);
				}
				return;
			}

			UserDAO userDAO = UserDAO.getInstance(context);
			SearchModel searchModel = new SearchModel();
			searchModel.setUserHash(userDAO.getUserHash());
			searchModel.setCountryCode(userDAO.getCountryCode());

			// Any status other than 200 is passed to onRemoveFailed unchanged.
			int error = OperationUtils.removeAvatar(context, "", searchModel);

			// The listener hears of success before removeUserAvatarHighRes runs. If that callback
			// throws, the local copy is kept and the catch reports 500.
			if (error == HttpStatus.SC_OK) {
				if (onAvatarRemoveListner != null) {
					onAvatarRemoveListner.onSuccussfullyRemove();
				}
				userDAO.removeUserAvatarHighRes();
			} else {
				if (onAvatarRemoveListner != null) {
					onAvatarRemoveListner.onRemoveFailed(error);
				}
			}

		} catch (Exception e) {
			Log.d(TAG, "Avatar remove failed: ", e);
			if (onAvatarRemoveListner != null) {
				onAvatarRemoveListner.onRemoveFailed(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

	public void setOnAvatarRemoveListner(
			OnAvatarRemoveListner onAvatarRemoveListner) {
		this.onAvatarRemoveListner = onAvatarRemoveListner;
	}

	public void removeOnAvatarRemoveListner() {
		this.onAvatarRemoveListner = null;
	}

}
