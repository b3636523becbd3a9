package com.norrilor.snapshareup.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.avatar.model.Avatar;
import com.norrilor.snapshareup.avatar.model.RemoteAvatarModel;
import com.norrilor.snapshareup.avatar.request.UiNotifier;
import com.norrilor.snapshareup.controller.FileStorageController;
import com.norrilor.snapshareup.dao.AvatarsDAO;
import com.norrilor.snapshareup.utils.JsonUtil;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Avatar thumbnails by user id: from memory, then the file cache, then the server. The server is
 * asked at most once an hour per user (AvatarsDAO), sending the md5 of the picture it gave last,
 * so an unchanged picture is not sent again. Views that are UiNotifiers are told when a picture
 * arrives.
 */
public class ImageLoader {

	public static final String TAG = ImageLoader.class.getName();
	private static ImageLoader _instance;
	private final Context context;
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(100);

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ImageLoader getInstance(Context context) {
		if (_instance == null) {
			_instance = new ImageLoader(context);
		}
		return _instance;
	}

	public void DisplayImage(final String userId, final ImageView view) {
		final Bitmap bitmap = getBitmapFromMemoryCache(userId);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
		ShareupApp.getInstance().runInBackground(new Runnable() {

			@Override
			public void run() {
				Avatar avatar = load(userId, bitmap != null);
				if (avatar != null && view instanceof UiNotifier) {
					((UiNotifier) view).notifyUi(avatar);
				}
			}
		});
	}

	public Bitmap getBitmapFromMemoryCache(String userId) {
		return userId == null ? null : memoryCache.get(userId);
	}

	public Bitmap getBitmapFromFileCache(String userId) {
		return userId == null ? null : FileStorageController.getInstance().getAvatarIfExist(userId);
	}

	/**
	 * The newest picture for the user, or null when there is none beside the one already in
	 * memory (the file is then not read again).
	 */
	private Avatar load(String userId, boolean inMemory) {
		Avatar avatar = new Avatar(userId);
		avatar.image = inMemory ? null : getBitmapFromFileCache(userId);
		boolean cached = inMemory || avatar.image != null;
		AvatarsDAO avatarsDAO = AvatarsDAO.getInstance(context);
		if (avatarsDAO.isValidRequest(userId)) {
			String md5 = avatarsDAO.getMD5(userId);
			avatarsDAO.add(userId, System.currentTimeMillis(), md5);
			Avatar remote = download(userId, cached ? md5 : null);
			if (remote != null && remote.image != null) {
				FileStorageController.getInstance().addOrUpdateAvatar(userId, remote.image);
				avatarsDAO.add(userId, System.currentTimeMillis(), remote.md5);
				avatar = remote;
			}
		}
		if (avatar.image == null) {
			return null;
		}
		memoryCache.put(userId, avatar.image);
		return avatar;
	}

	private Avatar download(String userId, String md5) {
		try {
			HttpResponse response = WebServiceUtils.getAvatarThumbnail(userId, md5);
			if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				RemoteAvatarModel model = (RemoteAvatarModel) JsonUtil.mapJsonToModel(new TypeToken<RemoteAvatarModel>() {
				}.getType(), StreamUtility.getJSONStringFromResponse(response));
				return new Avatar(model.getClientAvatarModel());
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to download avatar", e);
		}
		return null;
	}
}
