/*
 * Turns a broadcast receiver declared in the manifest on or off at runtime through PackageManager.
 * Both methods log the current state first, then set the new one without killing the app, and log
 * any failure instead of throwing.
 */
package com.norrilor.snapshareup.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class BroadcastManagerUtils {

	public static final String TAG = BroadcastManagerUtils.class.getName();

	/**
	 * Enable Broadcast Receiver in xml
	 * 
	 * @param context
	 * @param broadcastReceiverClass
	 */
	public static void enableBroadcastReceiver(
			final Context context,
			final Class<?> broadcastReceiverClass) {
		try {
			ComponentName receiver = new ComponentName(context,
					broadcastReceiverClass);
			PackageManager pm = context.getPackageManager();

			// State is read only for logging; the default state, neither enabled nor disabled,
			// logs nothing.
			if (pm.getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				Log.d(TAG, "receiver is enabled");
			} else if (pm.getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				Log.d(TAG, "receiver is disabled");
			}

			// DONT_KILL_APP applies the change without stopping the running process.
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			// A failure, such as an unknown component, is only logged.
			Log.e(TAG, "Exception enable receiver: " + e);
		}
	}

	/**
	 * Disable Broadcast Receiver in xml
	 * 
	 * @param context
	 * @param broadcastReceiverClass
	 */
	public static void disableBroadcastReceiver(
			final Context context,
			final Class<?> broadcastReceiverClass) {
		try {
			ComponentName receiver = new ComponentName(context,
					broadcastReceiverClass);
			PackageManager pm = context.getPackageManager();

			if (pm.getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				Log.d(TAG, "receiver is enabled");
			} else if (pm.getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				Log.d(TAG, "receiver is disabled");
			}

			// Disabled receivers stay off until enableBroadcastReceiver is called.
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			Log.e(TAG, "Exception diable receiver: " + e);
		}
	}
}
