/*
 * Shows the app's version code and name in a formatted string and requests a banner ad targeted
 * with the cached user age and gender. The ad setup is posted to the main-thread Handler, so it
 * runs after onCreate returns and the layout is in place. Back closes the screen with the reverse
 * slide animation.
 */
package com.norrilor.snapshareup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;

public class AboutActivity extends Activity implements OnClickListener {

	public static final String TAG = AboutActivity.class.getName();

	/**
	 * This is initialization method of this activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		// Pairs with finish, which plays the opposite transition on leaving.
		overridePendingTransition(R.anim.right_to_current, R.anim.current_to_left);
		ShareupApp shareupApp = ShareupApp.getInstance();
		TextView version = (TextView) this.findViewById(R.id.text_version);
		// Either value is null if the package lookup failed, and the formatted text then shows
		// "null" in its place.
		version.setText(getString(R.string.version_info, shareupApp.getAppVersionCode(), shareupApp.getAppVersionName()));
		
	 
		ShareupApp.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MMAdView adViewFromXml = (MMAdView) findViewById(R.id.adView);
				adViewFromXml.setApid(getString(R.string.mm_banner_add_id));
				
				MMRequest ads = new MMRequest();
				ads.setAge(ShareupApp.getInstance().getUserAge());
				ads.setGender(ShareupApp.getInstance().getUserGender());
				adViewFromXml.setMMRequest(ads);
				adViewFromXml.getAd();
				Log.d(TAG, "ad view added");
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; other ids do nothing.
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_to_current, R.anim.current_to_right);
	}

}
