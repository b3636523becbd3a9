package com.norrilor.snapshareup.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norrilor.snapshareup.R;

public class AppStoreUtils implements ConstantUtil {

	/**
	 * Opens this app's page in the app store.
	 */
	public static void openAppInAppStore(Context context) {
		open(context, MARKET_URL + context.getPackageName());
	}

	/**
	 * Opens the publisher's list of apps in the app store.
	 */
	public static void openMoreApp(Context context) {
		open(context, "market://search?q=pub:" + context.getString(R.string.publisher_name));
	}

	private static void open(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
