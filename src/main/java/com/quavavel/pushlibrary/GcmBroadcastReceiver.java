package com.quavavel.pushlibrary;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public abstract class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// All handling goes to the subclass; no wakeful service or wake lock is started here.
		onReceivepush(context, intent);
	}

	/**
	 * When we receive push.
	 * 
	 * @param context
	 *            Application Context.
	 * @param intent
	 *            of type Intent.
	 */
	public abstract void onReceivepush(Context context, Intent intent);
}
