/*
 * Shows a splash screen with a rectangular ad, then after SPLASH_DISPLAY_LENGTH opens the tab
 * screen for registered users or the registration screen otherwise. Registration status is read
 * once in onCreate and used by the delayed launch runnable, which onDestroy cancels so leaving
 * early starts nothing. A push-id upload on its own thread and an upgrade check in the background
 * may also start here; both record results in shared preferences.
 */
package com.norrilor.snapshareup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.quavavel.pushlibrary.util.GCMUtil;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.SearchModel;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class SplashActivity extends Activity implements ConstantUtil {
	public static final String TAG = SplashActivity.class.getName();
	/**
	 * Read once in onCreate and used later by the delayed launch runnable.
	 */
	private boolean isUserRegistered = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actvity_splash_screen);
		isUserRegistered = UserDAO.getInstance(getApplicationContext()).isUserRegistered();
		MMAdView adViewFromXml = (MMAdView) findViewById(R.id.adView);
		adViewFromXml.setApid(getString(R.string.mm_rectangular_add_id));
		MMRequest request = new MMRequest();
		request.setAge(ShareupApp.getInstance().getUserAge());
		request.setGender(ShareupApp.getInstance().getUserGender());
		adViewFromXml.setMMRequest(request);
		adViewFromXml.getAd();
		// Starts the push-id upload when the stored push flag check returns true.
		if (SharedPreferenceUtil.getInstance(this).isPushIdUpdated(false)) {
			updatedUserPushId(getApplicationContext());
		}
		// 5 seconds before the next screen opens.
		ShareupApp.getInstance().runOnUiThreadDelay(runnableLaunchActivity, SPLASH_DISPLAY_LENGTH);
		// Runs the upgrade check only when the preferences do not already record an available
		// upgrade.
		if (!SharedPreferenceUtil.getInstance(getApplicationContext()).isAppUpgradesAvaliable(false)) {
			checkAppUpgradeAvaliable();
		}
	}

	@Override
	public void onDestroy() {
		// Removes the pending launch so a splash closed before the delay ends does not open the
		// next screen.
		ShareupApp.getInstance().removeCallback(runnableLaunchActivity);
		super.onDestroy();
	}

	/**
	 * Chooses the next screen from the stored registration flag and finishes the splash so back
	 * navigation does not return to it.
	 */
	private Runnable runnableLaunchActivity = new Runnable() {
		@Override
		public void run() {
			Intent myIntent;
			if (isUserRegistered) {
				myIntent = new Intent(SplashActivity.this, ServicePinBookTabActivity.class);
			} else {
				myIntent = new Intent(SplashActivity.this, RegistrationPersonalInfoActivity.class);
			}
			startActivity(myIntent);
			finish();
		}
	};

	/**
	 * Runs on a new thread, so callers return at once. The push flag and the stored push id are
	 * updated only when the server answers HTTP 200; any exception is logged and nothing is
	 * retried.
	 */
	public static void updatedUserPushId(final Context context) {
		Thread t = new Thread() {
			public void run() {
				try {
					UserDAO userDAO = UserDAO.getInstance(context);
					String pushId = GCMUtil.getRegistrationId(context);
					SearchModel searchModel = userDAO.getUserSearchModel();
					HttpResponse response = WebServiceUtils.updateUserPushId(searchModel.getUserHash(), searchModel.getCountryCode(), pushId);
					if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						SharedPreferenceUtil.getInstance(context).setPushIdUpdated(true);
						userDAO.updateUserPushId(pushId);
					}
				} catch (Exception e) {
					Log.e(TAG, "Error in Updating Push App ID", e);
				}
			}

		};

		t.start();
	}

	private void checkAppUpgradeAvaliable() {
		ShareupApp.getInstance().runInBackground(new Runnable() {

			@Override
			public void run() {
				String versionCode = ShareupApp.getInstance().getAppVersionCode();
				String versionName = ShareupApp.getInstance().getAppVersionName();
				// The upgrade query is made only when both the version code and name are known;
				// its result is saved in preferences.
				if (versionCode != null && versionName != null) {
					SharedPreferenceUtil.getInstance(ShareupApp.getInstance()).setAppUpgradeAvailable(WebServiceUtils.isUpgradeAvailable(versionCode, versionName));
				}
			}
		});

	}

}
