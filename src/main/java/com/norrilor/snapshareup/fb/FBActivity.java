package com.norrilor.snapshareup.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.norrilor.snapshareup.fb.listener.FBCallBackListener;

/**
 * A screen that signs in with Facebook: FBUtil reports the session's state changes to it, and it
 * hands its activity results to the session.
 */
public abstract class FBActivity extends Activity implements FBCallBackListener {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}
}
