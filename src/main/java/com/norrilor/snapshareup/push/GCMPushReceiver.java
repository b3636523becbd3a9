package com.norrilor.snapshareup.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.quavavel.pushlibrary.GcmBroadcastReceiver;

/**
 * Receives the GCM pushes and hands each one, with its action and extras, to
 * GCMNotificationIntentService.
 */
public class GCMPushReceiver extends GcmBroadcastReceiver {

	@Override
	public void onReceivepush(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context, GCMNotificationIntentService.class));
		startWakefulService(context, intent);
	}
}
