// Stand-in for the Facebook Android SDK 3.x class com.facebook.AppEventsLogger: app events are not
// logged anywhere.
package com.facebook;

import android.content.Context;

/**
 * Facebook app-event logging, which does nothing here.
 */
public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
	}
}
