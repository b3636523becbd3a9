// Stand-in for the Google Play services class com.google.android.gms.common.ConnectionResult: a
// failed connection, resolved by signing the stand-in Google account in.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Reported while the stand-in account is signed out. It can always be resolved.
 */
public class ConnectionResult {

	public boolean hasResolution() {
		return true;
	}

	/**
	 * Signs the stand-in account in and starts {@link SignInResolutionActivity}, whose result
	 * comes back to the activity with the given request code.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		StandInGoogleAccount.setSignedIn(true);
		activity.startActivityForResult(new Intent(activity, SignInResolutionActivity.class), requestCode);
	}
}
