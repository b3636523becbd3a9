/*
 * Static helpers for the app's memory limit and for clipboard text, each choosing between the old
 * text clipboard and the newer ClipData clipboard by SDK level. Clipboard failures are logged and
 * never rethrown.
 */
package com.norrilor.snapshareup.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.enums.AppConfigKey;

public class AndroidAppUtils {
	public static final String TAG = AndroidAppUtils.class.getName();

	public static int getHeapSizeInBytes(Context context) {
		// Memory class in MB times 1024 squared: 64 MB gives 67,108,864 bytes.
		return AndroidAppUtils.getHeapSizeInMB(context) * 1024 * 1024;
	}

	public static int getHeapSizeInMB(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Memory class is the approximate per-app heap limit in megabytes.
		return am.getMemoryClass();
	}

	@SuppressLint("NewApi")
	public static String readFromClipBoard(Context context) {
		try {
			// Up to GINGERBREAD_MR1 the text clipboard is used; an empty clipboard there ends in
			// the catch, which also yields null.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);

				return clipboard.getText().toString();

			} else {

				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);

				if (clipboard != null && clipboard.getText() != null) {

					return clipboard.getText().toString();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Clip board read exception", e);
		}

		// Reached when the clipboard holds no text or reading failed.
		return null;
	}

	@SuppressLint("NewApi")
	public static void writeOnClipBoard(Context context, String text) {

		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Clip label is a string resource formatted with the configured app name and ID.
				ClipData clip = ClipData.newPlainText(context.getString(
						R.string.service_id_copy_label, ShareupApp
								.getConfigValueFromKey(AppConfigKey.APP_NAME
										.getLabel()), ShareupApp
								.getConfigValueFromKey(AppConfigKey.ID
										.getLabel())), "" + text);
				clipboard.setPrimaryClip(clip);

			} else {
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Prefixing with an empty string turns a null text into the literal "null".
				clipboard.setText("" + text);
			}
		} catch (Exception e) {
			Log.e(TAG, "Write on clipboard exception", e);
		}
	}
}
