/*
 * Stores, reads and deletes per-user avatar bitmaps as JPEG files through FileStorageUtil, using a
 * lazily created singleton. Reads and deletes only look up a file that already exists.
 * addOrUpdateAvatar creates the folder when needed and replaces any earlier file.
 */
package com.norrilor.snapshareup.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.utils.FileStorageUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps avatars as "<userId>.jpeg" in an external-storage folder named after the app_name
 * string.
 */
public class FileStorageController {

	/**
	 * Created on the first getInstance call; it holds no other state.
	 */
	private static FileStorageController _instance;
	public static final String TAG = FileStorageController.class.getName();

	public static FileStorageController getInstance() {
		if (_instance == null) {
			_instance = new FileStorageController();
		}
		return _instance;

	}

	private File getOrCreateAppFolderInExternalStorage() {
		String appFolderName = ShareupApp.getInstance().getApplicationContext()
				.getString(R.string.app_name);
		return FileStorageUtil
				.getOrCreateDirectoryInExternalStorage(appFolderName);

	}

	/**
	 * This is the same name used for folder creation, so lookups find the files that
	 * addOrUpdateAvatar writes.
	 */
	private String getAppFolderName() {
		return ShareupApp.getInstance().getApplicationContext()
				.getString(R.string.app_name);
	}
	private File getFileIfExist( String userId ){
		return FileStorageUtil.getFileIfExistFromExternalStorage(getAppFolderName(), getAvatarName(userId));
	}
	
	/**
	 * e.g. userId "abc" gives "abc.jpeg". A changed extension would orphan previously saved
	 * files.
	 */
	private String getAvatarName(String userId ){
		StringBuilder fileName = new StringBuilder();
		fileName.append(userId);
		fileName.append(".jpeg");
		return fileName.toString();
	}
	/**
	 * Returns null when no file exists or BitmapFactory cannot decode it.
	 */
	public Bitmap getAvatarIfExist(String userId) {
		File avatarFile = getFileIfExist(userId);
		Bitmap avatar = null;
		if (avatarFile != null) {
			avatar = BitmapFactory.decodeFile(avatarFile.toString());
		}
		return avatar;
	}

	/**
	 * False both when no file exists and when deletion fails.
	 */
	public boolean removeAvatarIfExist(String userId) {
		File avatarFile = getFileIfExist(userId);
		boolean isRemoved = false;
		if (avatarFile != null) {
			isRemoved = avatarFile.delete();
		}
		return isRemoved;
	}

	public void addOrUpdateAvatar(String userId, Bitmap bitmapImage) {
		try {
			File appFolder = getOrCreateAppFolderInExternalStorage();
			// When the folder cannot be obtained, nothing is written and the caller is not told.
			if (appFolder != null) {
				File updatedAvatarFile = new File(appFolder, getAvatarName(userId));
				if (updatedAvatarFile.exists()) {
					updatedAvatarFile.delete();
				}
				FileOutputStream fos = new FileOutputStream(updatedAvatarFile);
				try {
					// Quality 100 is the highest JPEG setting; the finally block closes the stream
					// even when compress throws.
					bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			// Failures are only logged, so the caller cannot tell whether the avatar was saved.
			Log.e(TAG, "Unable to ad or update avatar ", e);
		}
	}
}
