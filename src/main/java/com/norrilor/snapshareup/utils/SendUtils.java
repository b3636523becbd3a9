/*
 * Starts Android share and mail intents. Every send method except sendEmail goes through share,
 * whose MIME type decides which apps are offered, and a picture is first stored in the media store
 * to give it a Uri.
 */
package com.norrilor.snapshareup.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Sharing through other apps: "broadcast" offers every app that takes text or a picture, the
 * e-mail variants only mail apps.
 */
public class SendUtils {

	public static void sendText(Context context, String subject, String content) {
		share(context, "text/plain", subject, content, null);
	}

	public static void sendAppLink(Context context, String subject, String content) {
		sendText(context, subject, content);
	}

	public static void sendOnlyId(Context context, String subject, String text) {
		sendText(context, subject, text);
	}

	public static void sendOnlyIdOnEmail(Context context, String subject, String text) {
		share(context, "message/rfc822", subject, text, null);
	}

	public static void sendShareWithFriends(Context context, String subject, Bitmap image, String message) {
		share(context, "image/*", subject, message, image);
	}

	public static void sendImageOnEmail(Context context, String subject, Bitmap image, String message) {
		share(context, "message/rfc822", subject, message, image);
	}

	/**
	 * Opens a mail app addressed to the given recipients; shows noEmailClientMessage when there is
	 * none.
	 */
	public static void sendEmail(Context context, String subject, String[] to, String noEmailClientMessage) {
		// ACTION_SENDTO with a bare mailto: Uri matches only apps that handle mail, so no other
		// app is offered.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, noEmailClientMessage, Toast.LENGTH_SHORT).show();
		}
	}

	private static void share(Context context, String type, String subject, String text, Bitmap image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			// Stores the bitmap as a new gallery picture titled with the subject, since another
			// app can read it only through a Uri.
			String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, subject, null);
			// A null path means the store failed; the share then goes out with text only.
			if (path != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
			}
		}
		// The chooser asks the user every time, with the subject as its title.
		context.startActivity(Intent.createChooser(intent, subject));
	}
}
