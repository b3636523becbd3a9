package com.quavavel.pushlibrary.util;

import android.content.Context;
import android.util.Log;

import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.HttpClientUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

/**
 * Keeps the GCM registration id and registers it with the push back-end, whose address is the
 * setting snapshareup.push.url.
 */
public class GCMUtil {

	private static final String TAG = GCMUtil.class.getName();
	private static final String PUSH_REGISTER_URL = System.getProperty("snapshareup.push.url",
			"https://push.api-server.example/push/register");

	/**
	 * @return the stored registration id, or null when there is none
	 */
	public static String getRegistrationId(Context context) {
		return SharedPreferenceUtil.getInstance(context).getPushId(null);
	}

	public static void storeRegistrationId(Context context, String regId) {
		SharedPreferenceUtil.getInstance(context).setPushId(regId);
	}

	/**
	 * Blocking call: posts the token JSON for this app's push account. Failures are logged.
	 */
	public static void registerToken(String tokenJson, String pushAppName, String pushAppToken) {
		try {
			HttpClientUtil.post(PUSH_REGISTER_URL + "?app=" + pushAppName + "&token=" + pushAppToken, tokenJson,
					ConstantUtil.APPLICATION_JSON, ConstantUtil.APPLICATION_JSON, null);
		} catch (Exception e) {
			Log.e(TAG, "Unable to register push token", e);
		}
	}
}
