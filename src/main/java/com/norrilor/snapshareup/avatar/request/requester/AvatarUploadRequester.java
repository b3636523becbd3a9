/*
 * Runs on its own thread to upload a new avatar bitmap for the current user and cache it locally.
 * run checks connectivity, resizes the bitmap to the upload size and JPEG-encodes it. It sends the
 * image Base64-encoded through OperationUtils.uploadAvatar and reports the result to a listener
 * called on this worker thread. Failures reach onUpdateFailed with the no-network code, 304 or
 * 500.
 */
package com.norrilor.snapshareup.avatar.request.requester;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.avatar.listener.OnAvatarUploadListner;
import com.norrilor.snapshareup.avatar.model.ClientAvatarModel;
import com.norrilor.snapshareup.avatar.model.RemoteAvatarModel;
import com.norrilor.snapshareup.avatar.utils.AvatarConstants;
import com.norrilor.snapshareup.avatar.utils.OperationUtils;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.utils.ConnectivityController;
import com.norrilor.snapshareup.utils.ImageUtil;

import org.apache.http.HttpStatus;

public class AvatarUploadRequester extends Thread {

	private Bitmap bitmap;

	private OnAvatarUploadListner onAvatarUploadListner;

	public static final String TAG = AvatarUploadRequester.class.getName();

	public AvatarUploadRequester(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setOnAvatarUploadListner(
			OnAvatarUploadListner onAvatarUploadListner) {
		this.onAvatarUploadListner = onAvatarUploadListner;
	}

	public void removeOnAvatarUploadListner() {
		this.onAvatarUploadListner = null;
	}

	@Override
	public void run() {
		try {
			Context context = ShareupApp.getInstance().getApplicationContext();
			if (!ConnectivityController.isNetworkAvailable(context)) {
				if (onAvatarUploadListner != null) {
					onAvatarUploadListner.onUpdateFailed(AvatarConstants.RESPONSE_INTERNET_NOT_AVAILABLE);

				}
				return;
			}
			UserDAO userDAO = UserDAO.getInstance(context);
			ClientAvatarModel avatarModel = new ClientAvatarModel();
			// Only userHash and highres are filled, so id, md5 and thumbnail stay null in the
			// upload.
			avatarModel.userHash = userDAO.getUserHash();
			avatarModel.highres = ImageUtil.bitmapJPEGToBytes(ImageUtil
					.resizeImage(bitmap, AvatarConstants.AVATAR_UPLOAD_WIDTH, AvatarConstants.AVATAR_UPLOAD_HEIGHT));

			RemoteAvatarModel newRemoteAvatar = OperationUtils
					.uploadAvatar(avatarModel.getRemoteAvatarModel());
			if (newRemoteAvatar != null) {
				if (onAvatarUploadListner != null) {
					// avatarModel.md5 is never assigned here, so this test is true whenever the
					// server returns a non-null md5.
					if (!newRemoteAvatar.md5.equals(avatarModel.md5)) {
						onAvatarUploadListner.onSuccussfullyUpdated();
					} else {
						onAvatarUploadListner
								.onUpdateFailed(HttpStatus.SC_NOT_MODIFIED);
					}
				}
				// The bitmap is resized and encoded again for the local copy. That copy is stored
				// whether the listener got success or 304, as long as the server returned a model.
				UserDAO.getInstance(context).updateUserAvatarHighRes(
						ImageUtil.bitmapJPEGToBytes(ImageUtil.resizeImage(
								bitmap, AvatarConstants.AVATAR_UPLOAD_WIDTH, AvatarConstants.AVATAR_UPLOAD_HEIGHT)));
			} else {
				if (onAvatarUploadListner != null) {
					onAvatarUploadListner.onUpdateFailed(HttpStatus.SC_NOT_MODIFIED);
				}
			}

		} catch (Exception e) {
			Log.d(TAG, "Avatar Upload failed: ", e);
			if (onAvatarUploadListner != null) {
				onAvatarUploadListner.onUpdateFailed(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {
			// Drops the bitmap reference after every outcome, including the early no-network
			// return.
			bitmap = null;
		}
	}
}
