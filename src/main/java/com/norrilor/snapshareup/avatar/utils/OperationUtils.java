/*
 * Static helpers for the avatar web service and for image download. uploadAvatar turns a model
 * into JSON, sends it through WebServiceUtils and maps a 200 reply back into a model. removeAvatar
 * sends a SearchModel as JSON and returns the raw status. getBitmapFromURL decodes an image
 * streamed from a URL. Each of them catches any exception, logs it and returns null or 0 instead
 * of throwing.
 */
package com.norrilor.snapshareup.avatar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norrilor.snapshareup.avatar.model.RemoteAvatarModel;
import com.norrilor.snapshareup.model.SearchModel;
import com.norrilor.snapshareup.utils.JsonUtil;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpResponse;

public class OperationUtils {

	public static final String TAG = OperationUtils.class.getName();

	public static RemoteAvatarModel uploadAvatar(RemoteAvatarModel remoteAvatarModel) {
		RemoteAvatarModel avatar = null;
		try {
			String requetJsonData = JsonUtil.getAvatarJson(remoteAvatarModel);
			HttpResponse response = WebServiceUtils.uploadAvatar(requetJsonData);
			// The body is read before the response is checked for null.
			String json = StreamUtility.getJSONStringFromResponse(response);
			if(response != null){
				// only a successful response carries the uploaded avatar
				switch(response.getStatusLine().getStatusCode())
				{
				case AvatarConstants.RESPONSE_SUCCESS_WITH_DATA:
					avatar = (RemoteAvatarModel) JsonUtil.mapJsonToModel(new TypeToken<RemoteAvatarModel>() {
					}.getType(), json);
					break;
				// Any other status, such as 204, 304 or 404, leaves the result null, just as a
				// network failure does.
				default :
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception upload avatar on network", e);
		}
		return avatar;
	}

	public static int removeAvatar(Context context, String url, SearchModel searchmodel) {
		// 0 is not an HTTP status, so a caller can tell that no response arrived or that an
		// exception was thrown.
		int responseCode = 0;
		try {
			String requetJsonData = JsonUtil.convertInJson(searchmodel);
			HttpResponse response = WebServiceUtils.deleteAvatar( requetJsonData);
			if(response != null)
				responseCode = response.getStatusLine().getStatusCode();
		} catch (Exception e) {
			Log.e(TAG, "Exception upload avatar on network", e);
		}
		return responseCode;
	}
	/**
	 * Returns null when the URL is malformed, the connection fails or the data cannot be decoded
	 * as an image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(src);
			InputStream in = url.openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
