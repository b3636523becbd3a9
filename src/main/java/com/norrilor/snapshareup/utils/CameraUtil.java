package com.norrilor.snapshareup.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

/**
 * Camera util which always saves photos to a directory under the default
 * external storage
 */
public class CameraUtil {

	public static final String TAG = CameraUtil.class.getName();
	private static final String CAMERA = "Camera";

	private static Uri lastImageUri;

	/**
	 * Create a new image uri. The uri path points to a file under the default
	 * directory in external storage
	 * 
	 * @return
	 */
	public static Uri newImageUri() {
		// Null when the external directory cannot be obtained or created.
		File file = FileStorageUtil.getOrCreateDirectoryInExternalStorage(CAMERA);
		if (file == null) {
			return null;
		} else {
			// File name is the current time in milliseconds, so two calls in the same millisecond
			// give the same file.
			return Uri.fromFile(new File(file, System.currentTimeMillis()
					+ ".png"));
		}
	}

	/**
	 * Take picture and save it in external storage
	 * 
	 * @param activity
	 * @param errorMsg
	 *            If unable to access external storage, Toast errorMsg
	 */
	public static void takePictureInExternalStorage(Activity activity,
			int errorMsg) {
		takePictureInExternalStorage(activity, activity.getString(errorMsg));
	}

	/**
	 * Take picture and save it in external storage
	 * 
	 * @param activity
	 * @param errorMsg
	 *            If unable to access external storage, Toast errorMsg
	 */
	public static void takePictureInExternalStorage(Activity activity,
			String errorMsg) {
		Uri uri = newImageUri();
		if (uri != null) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 105 must match what the activity checks in onActivityResult.
			activity.startActivityForResult(intent, ConstantUtil.ACTIVITY_CAMERA_REQUEST);
			// Set only after the camera is launched. It holds just the most recent target, and
			// being static it is lost if the process dies.
			lastImageUri = uri;
		} else {
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	public static Uri getLastImageUri() {
		return lastImageUri;
	}

	/**
	 * Maps the EXIF orientation to degrees. Missing, unknown or mirrored values and read errors
	 * all give 0.
	 */
	public static int getExifRotation(String imgPath) {
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			String rotationAmount = exif
					.getAttribute(ExifInterface.TAG_ORIENTATION);
			if (!TextUtils.isEmpty(rotationAmount)) {
				// A non-numeric tag throws, is caught, and gives 0.
				int rotationParam = Integer.parseInt(rotationAmount);
				switch (rotationParam) {
					case ExifInterface.ORIENTATION_NORMAL:
						return 0;
					case ExifInterface.ORIENTATION_ROTATE_90:
						return 90;
					case ExifInterface.ORIENTATION_ROTATE_180:
						return 180;
					case ExifInterface.ORIENTATION_ROTATE_270:
						return 270;
					default:
						return 0;
				}
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
