/*
 * Shows a contact's profile, taken from a serialized Contact extra, with an optional avatar
 * bitmap. It shows the age derived from the birth date and the country name looked up from the
 * country code. A custom action bar holds a back button and a button that toggles a menu with
 * share, block and delete. Intent flags decide whether block is shown, how the favourite button
 * acts and whether delete does anything. Click listeners are attached in onResume and removed in
 * onPause. Each open also advances a shared counter that cycles toward an interstitial ad.
 */
package com.norrilor.snapshareup.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.asynctask.BlockUserTask;
import com.norrilor.snapshareup.controller.ServicePhoneShareupController;
import com.norrilor.snapshareup.dao.LocationDAO;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.listners.OnUserBlockListener;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.Location;
import com.norrilor.snapshareup.utils.AndroidAppUtils;
import com.norrilor.snapshareup.utils.AppData;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.DateUtil;
import com.norrilor.snapshareup.utils.ServicesUtils;
import com.norrilor.snapshareup.utils.ShowAlertDialog;
import com.norrilor.snapshareup.utils.NorriLorUtil;
import com.norrilor.snapshareup.views.RoundImageView;

public class FriendProfileActivity extends ActionBarActivity implements
		OnClickListener, ConstantUtil {

	public static final String TAG = FriendProfileActivity.class.getName();

	/**
	 * From the "open_friend_profile" extra; it must be non-null because updateScreen and most
	 * click cases use it. Cleared in onDestroy.
	 */
	private Contact contact;
	/**
	 * The inflated custom action bar view holding the back and menu buttons.
	 */
	private View view;
	/**
	 * From "intent_enable_delete". When true, the favourite button removes the favourite and reads
	 * "unfavorite", and the delete menu works; when false, the favourite button adds one and
	 * delete does nothing.
	 */
	private boolean enableDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		// The layout has to be set first; the heading and the two pin texts below are then filled
		// from app config values.
		setContentView(R.layout.activity_friend_profile);
		((TextView) findViewById(R.id.user_service_id_heading))
				.setText(ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID
						.getLabel()));
		((TextView) findViewById(R.id.copy_pin_text)).setText(getString(
				R.string.copy_id, ShareupApp
						.getConfigValueFromKey(AppConfigKey.ID.getLabel())));
		((TextView) findViewById(R.id.share_pin_text)).setText(getString(
				R.string.share_pin, ShareupApp
						.getConfigValueFromKey(AppConfigKey.ID.getLabel())));
		overridePendingTransition(R.anim.right_to_current,
				R.anim.current_to_left);
		Log.i(TAG, "on Create start");
		setupActionBar();
		// Builds the banner ad request with the user's age and gender from the app, run through
		// the app's runOnUiThread.
		ShareupApp.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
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

		Intent intent = getIntent();
		contact = (Contact) intent
				.getSerializableExtra("open_friend_profile");
		enableDelete = intent.getBooleanExtra(
				"intent_enable_delete", false);
		boolean enableBlock = intent.getBooleanExtra(
				"intent_enable_block", false);
		// The block entry is hidden unless the caller asks for it with "intent_block_enable".
		if (!enableBlock) {
			findViewById(R.id.block_menu).setVisibility(View.GONE);
		}
		if (!enableDelete) {
			TextView btnDelete = ((TextView) findViewById(R.id.delete_text));
			// Delete stays clickable, but its text is greyed; onClick ignores it while
			// enableDelete is false.
			btnDelete.setTextColor(getResources().getColor(R.color.hint_color));
			((TextView) findViewById(R.id.favorite_text))
					.setText(getString(R.string.favorite));
		} else {
			((TextView) findViewById(R.id.favorite_text))
					.setText(getString(R.string.unfavorite));
		}
		Bitmap bmp = null;
		// The avatar is optional; without it updateScreen shows a default thumbnail for the
		// contact's sex, and the picture can't be tapped.
		if (intent.hasExtra("intent_avatar")) {
			bmp = (Bitmap) intent.getParcelableExtra("intent_avatar");
		}
		updateScreen(contact, bmp);
		showInterntial();
		Log.i(TAG, "onCreate Complete");
	}

	private void showInterntial() {
		AppData appData = AppData.getAppData();
		// True when this open reaches the limit. With a limit of 3, say, the stored counts run 0,
		// 1, 2; on the third open 2 + 1 >= 3 logs the request, and the counter is saved as 0.
		if (appData.getProfileResultOpen() + 1 >= AD_ON_PROFILE_RESULT_SCREEN) {
			Log.d(TAG, "ineterential ad requested");
		}
		// The modulo keeps the saved count within 0 to limit - 1, so the cycle starts over after
		// each ad point.
		appData.setProfileResultOpen((appData.getProfileResultOpen() + 1) % AD_ON_PROFILE_RESULT_SCREEN);
	}

	/**
	 * setup the action bar of activity
	 */
	private void setupActionBar() {
		// Inflated with no parent; its layout params are supplied when setCustomView is called.
		view = getLayoutInflater().inflate(R.layout.title_actionbar, null);
		((TextView) view.findViewById(R.id.title))
				.setText(R.string.contact_info);
		view.findViewById(R.id.back).setOnClickListener(this);
		view.findViewById(R.id.menu_option).setOnClickListener(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.title_bar_background)));
		// Only the custom view is shown; the default title and home icon are switched off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT);
		actionBar.setCustomView(view, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
		// A menu left open when the screen was paused is closed again on return.
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
		}
		// Attached on every resume and removed in onPause, so these buttons ignore taps while the
		// screen is paused. The action bar buttons keep theirs.
		findViewById(R.id.button_copy_pin).setOnClickListener(this);
		findViewById(R.id.button_message).setOnClickListener(this);
		findViewById(R.id.button_favorite).setOnClickListener(this);
		findViewById(R.id.share_menu).setOnClickListener(this);
		findViewById(R.id.block_menu).setOnClickListener(this);
		findViewById(R.id.delete_menu).setOnClickListener(this);
		Log.i(TAG, "onResume Complete");
	}

	@Override
	protected void onPause() {
		super.onPause();
		findViewById(R.id.button_copy_pin).setOnClickListener(null);
		findViewById(R.id.button_message).setOnClickListener(null);
		findViewById(R.id.button_favorite).setOnClickListener(null);
		findViewById(R.id.share_menu).setOnClickListener(null);
		findViewById(R.id.block_menu).setOnClickListener(null);
		findViewById(R.id.delete_menu).setOnClickListener(null);
	}

	/**
	 * show the friend details and picture
	 * 
	 * @param contact
	 * @param bmp
	 */
	private void updateScreen(Contact contact, Bitmap bmp) {

		RoundImageView userPic = (RoundImageView) findViewById(R.id.user_pic);
		// Only a real avatar makes the picture clickable; a tap opens FriendPhotoActivity.
		if (bmp == null) {
			userPic.setImageBitmap(ServicePhoneShareupController
					.getDefaultThumbnail(this, contact.getSex()));
		} else {
			userPic.setImageBitmap(bmp);
			userPic.setOnClickListener(this);
		}
		final TextView userProfileName = (TextView) findViewById(R.id.user_profile_name);
		userProfileName.setText(contact.getName());

		final TextView userStatus = (TextView) findViewById(R.id.user_status_message);
		// A null status leaves the text from the layout in place.
		if (contact.getStatusMessage() != null)
			userStatus.setText(contact.getStatusMessage());

		final TextView userAgeGender = (TextView) findViewById(R.id.user_age_gender_content);

		// Shows the age in whole years, a slash, then the sex value, e.g. 25 followed by "/" and
		// the sex. The birth date must be non-null.
		userAgeGender.setText(new StringBuilder()
				.append(DateUtil.getNumberOfYearFromCurrDate(contact.getDob()
						.getTime())).append("/").append(contact.getSex())
				.toString());

		final TextView userCountry = (TextView) findViewById(R.id.user_country_content);
		// The country code is looked up in the local location table; an unknown code shows "not
		// available" in the hint color.
		Location location = LocationDAO.getInstance(this).getLocation(
				contact.getCountryCode());
		if (location != null) {
			userCountry.setText(location.getName());
		} else {
			userCountry.setText(R.string.not_available);
			userCountry.setTextColor(getResources().getColor(R.color.hint_color));
		}

		final TextView userServiceId = (TextView) findViewById(R.id.user_service_id_content);
		userServiceId.setText(contact.getSocialId());

		Log.d(TAG, "friend details shown");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.user_pic:
			// Only the id and name are passed; the photo screen finds or downloads the full-size
			// picture itself.
			Intent i = new Intent(this, FriendPhotoActivity.class);
			i.putExtra("intent_user_id", contact.getUserId());
			i.putExtra("intent_friend_name", contact.getName());
			startActivity(i);
			break;
		case R.id.button_message:
			// If this profile was opened from the message screen, going back returns to that chat
			// instead of stacking a new one. MessageActivity uses "friend_activity" the same way.
			if (getIntent().getBooleanExtra("message_activity",
					false)) {
				onBackPressed();
			} else {
				Bitmap bmp = null;
				if (getIntent().hasExtra("intent_avatar")) {
					bmp = (Bitmap) getIntent().getParcelableExtra(
							"intent_avatar");
				}
				Intent intent = new Intent(this, MessageActivity.class);
				// The avatar is passed on as received, even when null.
				intent.putExtra("intent_avatar", bmp);
				intent.putExtra("open_friend_profile", contact);
				intent.putExtra("friend_activity", true);
				startActivity(intent);
			}
			break;
		case R.id.button_favorite:
			// Which way the toggle goes depends on the flag read in onCreate.
			if (enableDelete) {
				NorriLorUtil.deleteFavourite(contact.getUserId(), this);
			} else {
				NorriLorUtil.addFavourite(contact.getUserId(), this);
			}
			break;
		case R.id.button_copy_pin:
			String data = contact.getSocialId();
			// On the Android platform the copy needs the service app: it is launched and the id
			// copied, or a dialog with a link is shown if the app is missing. On other platforms
			// the id is copied at once.
			if (CURRENT_PLATFORM == PLATFORMS.ANDROID) {
				if (ServicesUtils.isServiceExists(this)) {
					ServicesUtils.launchService(this);
					AndroidAppUtils.writeOnClipBoard(this, data);
				} else {
					ShowAlertDialog.alertDialogWithLink(this);
				}
			} else {
				AndroidAppUtils.writeOnClipBoard(this, data);
			}
			break;
		case R.id.share_menu:
			NorriLorUtil.shareUserSocialId(contact.getName(),
					contact.getSocialId(), this);
			break;
		case R.id.delete_menu:
			if (enableDelete) {
				NorriLorUtil.deleteFavourite(contact.getUserId(), this);
			}
			break;
		case R.id.block_menu:
			blockUser();
			break;
		case R.id.menu_option:
			// Shows or hides the menu opened from the action bar button.
			LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
			if (menu.getVisibility() == View.VISIBLE) {
				menu.setVisibility(View.GONE);
			} else {
				menu.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * block the selected user
	 */
	private void blockUser() {
		final String userId = contact.getUserId();
		// The block runs as a task; on success the listener closes this screen and then clears
		// itself from the task.
		final BlockUserTask task = new BlockUserTask(this, userId);
		task.setOnUserBlockListener(new OnUserBlockListener() {

			@Override
			public void onBlock() {
				finish();
				task.ckeanOnUserBlockListener();
			}
		});
		task.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the picture and its click listener and drops the contact once the screen is
		// destroyed.
		RoundImageView userPic = (RoundImageView) findViewById(R.id.user_pic);
		userPic.setImageBitmap(null);
		findViewById(R.id.user_pic).setOnClickListener(null);
		contact = null;
	}
}
