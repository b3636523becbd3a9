/*
 * Fetches one user's high-resolution avatar on a worker thread and hands it to a listener. run
 * requests it through WebServiceUtils and parses the JSON of a 200 response into a
 * RemoteAvatarModel. It then decodes that model to bytes and to a Bitmap inside an Avatar. It
 * reports either that Avatar or a failure carrying only the user id.
 */
package com.norrilor.snapshareup.avatar.request.requester;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norrilor.snapshareup.avatar.model.Avatar;
import com.norrilor.snapshareup.avatar.model.RemoteAvatarModel;
import com.norrilor.snapshareup.avatar.request.OnAvatarDownloadListener;
import com.norrilor.snapshareup.avatar.utils.AvatarConstants;
import com.norrilor.snapshareup.utils.JsonUtil;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Operation for requesting remote avatar.
 * 
 */

public class RemoteAvatarRequester extends Thread {

	private OnAvatarDownloadListener onAvatarDownloadListener;

	private String userId;

	private static final String TAG = RemoteAvatarRequester.class.getName();

	public RemoteAvatarRequester(String userId) {
		this.userId = userId;
	}

	public void setOnAvatarDownloadListener(
			OnAvatarDownloadListener onAvatarDownloadListener) {
		this.onAvatarDownloadListener = onAvatarDownloadListener;
	}

	public void removeOnAvatarDownloadListener() {
		this.onAvatarDownloadListener = null;
	}

	@Override
	public void run() {

		// Thread.run does nothing here because no Runnable was passed to the constructor.
		super.run();

		try {

			// With a null userId nothing is requested and neither callback fires.
			if (userId != null) {

				HttpResponse response = WebServiceUtils
						.getAvatarHighRes(userId);
				RemoteAvatarModel remoteAvatarModel = null;

				// A null response, a non-200 status or a mapping that returns null all end in
				// onAvatarDownloadFailed.
				if (response != null
						&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String jsonString = StreamUtility
							.getJSONStringFromResponse(response);

					remoteAvatarModel = (RemoteAvatarModel) JsonUtil.mapJsonToModel(
							new TypeToken<RemoteAvatarModel>() {
							}.getType(), jsonString);

				}
				if (remoteAvatarModel != null) {
					if (onAvatarDownloadListener != null) {
						// The image can still be null if the response had no highres field.
						onAvatarDownloadListener
								.onAvatarDownloadComplete(new Avatar(
										remoteAvatarModel.getClientAvatarModel(),
										AvatarConstants.IMAGE_TYPE.HIGH_RESOLUTION));
					}
				} else {
					Log.i(TAG, "Not success in downloading");
					if (onAvatarDownloadListener != null) {
						onAvatarDownloadListener
								.onAvatarDownloadFailed(new Avatar(userId));
					}
				}
			}
		}

		catch (Exception e) {
			// Exceptions, such as invalid Base64 or one thrown by the listener, are logged and
			// reported as a failure.
			Log.d(TAG, "Exception", e);
			if (onAvatarDownloadListener != null) {
				onAvatarDownloadListener.onAvatarDownloadFailed(new Avatar(userId));
			}
		}
	}

}
