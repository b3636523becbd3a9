package com.quavavel.pushlibrary;

import android.content.Context;
import android.util.Log;

import com.quavavel.pushlibrary.enums.Platform;
import com.quavavel.pushlibrary.util.GCMUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This class should be used to get registration id form GCM.
 * 
 */
public class GCMRegistrationThread implements Runnable {
	private Context mContext;
	/**
	 * The sender id this instance registers with.
	 */
	private String mGcmId;
	private static final String TAG = GCMRegistrationThread.class.getName();
	private int platform = Platform.ANDROID.getValue();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Application context.
	 * @param gcmId
	 *            GCM sender id used for registration.
	 */
	public GCMRegistrationThread(final Context context, String gcmId) {
		this.mContext = context;
		this.mGcmId = gcmId;
	}

	/**
	 * Constructor with an explicit platform value.
	 */
	public GCMRegistrationThread(final Context context, String gcmId,
			int platform) {
		this.mContext = context;
		this.mGcmId = gcmId;
		this.platform = platform;
	}

	@Override
	public void run() {
		try {

			// Any other platform value makes run do nothing.
			if (platform == Platform.ANDROID.getValue()) {
				GoogleCloudMessaging gcm = GoogleCloudMessaging
						.getInstance(mContext);
				// register blocks on the network, so run this off the main thread.
				String regId = gcm.register(mGcmId);
				Log.d(TAG, "Push Id : " + regId);
				GCMUtil.storeRegistrationId(mContext, regId);
			}
		} catch (Exception ex) {
			// Failures are only logged, and no id is stored.
			Log.d(TAG, "Error in registraing on GCM ", ex);

		}
	}
}
