// Stand-in for the Google Play services class com.google.android.gms.gcm.GoogleCloudMessaging:
// hands out a registration id made from the sender id.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Registration with Google Cloud Messaging.
 */
public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * Returns "standin-gcm-" followed by the first sender id.
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
			throw new IOException("No sender id");
		}
		return "standin-gcm-" + senderIds[0];
	}
}
