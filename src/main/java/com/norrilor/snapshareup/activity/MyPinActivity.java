/*
 * Shows the user's own pin as a QR code image and as a text label under the user's name, with a
 * banner ad above them. onCreate reads the pin and name from UserDAO and builds the ad request
 * from the age and gender held by ShareupApp. The back view's click listener is attached in
 * onResume and removed in onPause, so clicks reach this activity only while it is resumed.
 */
package com.norrilor.snapshareup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.utils.QRCodeImageGenerator;
import com.norrilor.snapshareup.utils.ServicesUtils;

public class MyPinActivity extends Activity implements OnClickListener {

	public static final String TAG = MyPinActivity.class.getName();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_pin);
		ShareupApp.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The ad request carries the user's age and gender from ShareupApp before getAd
				// asks for a banner.
				MMAdView adView = (MMAdView) findViewById(R.id.adView);
				adView.setApid(getString(R.string.mm_banner_add_id));
				MMRequest request = new MMRequest();
				request.setAge(ShareupApp.getInstance().getUserAge());
				request.setGender(ShareupApp.getInstance().getUserGender());
				adView.setMMRequest(request);
				adView.getAd();
				Log.d(TAG, "ad view added");

			}
		});

		UserDAO userDAO = UserDAO.getInstance(ShareupApp.getInstance());
		// The one pin value feeds both the QR image and the label below it.
		String serviceid = userDAO.getUserPin();
		ImageView qrCode = (ImageView) findViewById(R.id.qr_code);
		// ServicesUtils turns the pin into the text to encode, and the generator renders it as a
		// 250 by 250 bitmap.
		qrCode.setImageBitmap(QRCodeImageGenerator.getBitMapImage(ServicesUtils.getServiceIdTextForQRCode(serviceid), 250,
				250));
		TextView label = (TextView) findViewById(R.id.text_pin);
		// The label fills R.string.my_id_ with the configured ID label first and the pin second.
		label.setText(getString(R.string.my_id_, ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel()),
				serviceid));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(userDAO.getUserName());
	}

	/*
	 * Android life cycle methods
	 */

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.back).setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		findViewById(R.id.back).setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; clicks on any other id are ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}

	}
}
