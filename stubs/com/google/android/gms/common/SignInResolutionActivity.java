// Stand-in for the Google Play services sign-in screen started by
// ConnectionResult.startResolutionForResult: it at once reports the sign-in as done.
package com.google.android.gms.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Finishes straight away with RESULT_OK.
 */
public class SignInResolutionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		finish();
	}
}
