/*
 * Collects the remaining sign-up details (service id, country code, the mobile number typed twice,
 * an age confirmation and an optional status) on top of the profile data passed in by the previous
 * screen, then starts registration. onCreate fills one shared User from intent extras and starts
 * LoadProfileImage to fetch the avatar. A later photo pick, crop or removal replaces the avatar
 * bytes on that same User. The country code can come from the device default, from a local
 * broadcast sent by CountrySelectionActivity, or from an activity result, and each of these paths
 * goes through setCountryCode. Click listeners are attached in onResume and removed in onPause, so
 * clicks are handled only while the screen is in the foreground.
 */
package com.norrilor.snapshareup.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavel.pushlibrary.model.Token;
import com.quavavel.pushlibrary.util.GCMUtil;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.asynctask.RegisterUserAsyncTask;
import com.norrilor.snapshareup.avatar.utils.OperationUtils;
import com.norrilor.snapshareup.dao.LocationDAO;
import com.norrilor.snapshareup.dialog.PhotoPickOptionDialog;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.fb.util.FBUtil;
import com.norrilor.snapshareup.model.Location;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.AndroidAppUtils;
import com.norrilor.snapshareup.utils.CameraUtil;
import com.norrilor.snapshareup.utils.ConnectivityController;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.ContactUtil;
import com.norrilor.snapshareup.utils.DiffrentServicesUtil;
import com.norrilor.snapshareup.utils.ImageUtil;
import com.norrilor.snapshareup.utils.JsonUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.ShowAlertDialog;
import com.norrilor.snapshareup.views.RoundImageViewWithEditButton;

import java.io.Serializable;
import java.util.Locale;

public class RegistrationActivity extends FragmentActivity {

	public static final String TAG = RegistrationActivity.class.getName();
	LoadProfileImage loadProfileImage;
	/**
	 * The single User that the intent extras, the form fields, the chosen location and the avatar
	 * are written into before it is handed to RegisterUserAsyncTask; onDestroy sets it to null.
	 */
	private User user = new User();

	/**
	 * Kept so onStart can tell whether an update dialog is already on screen and not open a second
	 * one.
	 */
	private AlertDialog updateDialog;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration);
		overridePendingTransition(R.anim.right_to_current,R.anim.current_to_left);
		// set default number stuff if available
		setNumberData();
		Intent intent = getIntent();
		String imageUrl = intent.getStringExtra("intent_avatar");
		// Up to Honeycomb, execute is used as is. On later versions, plain execute runs tasks one
		// at a time on a single background thread, so the thread pool keeps this download from
		// waiting behind other tasks.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB){
			loadProfileImage = new LoadProfileImage();
			loadProfileImage.execute(imageUrl);
		}else{
			loadProfileImage = new LoadProfileImage();
			loadProfileImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
		}

		if (intent.getStringExtra("intent_facebook_id") != null) {
			user.setFbId(intent.getStringExtra("intent_facebook_id"));
		}
		if (intent.getStringExtra("intent_gplus_id") != null) {
			user.setgPlusId(intent.getStringExtra("intent_gplus_id"));
		}
		// A last name is appended after a space when present: "Ana" and "Lee" give "Ana Lee".
		// Without one, the first name is used alone.
		String name = intent.getStringExtra("intent_name");
		String lname = intent.getStringExtra("intent_lname");
		if (lname != null) {
			name = name + " " + lname;
		}
		user.setName(name);
		// Defaults to 0 when the previous screen passed no birth date.
		user.setDob(intent.getLongExtra("intent_dob", 0));
		user.setEmails(intent.getStringArrayExtra("intent_email"));
		user.setSex(intent.getStringExtra("intent_gender"));
		// Shows a default avatar chosen by gender straight away; LoadProfileImage replaces it if
		// its download returns a bitmap.
		setLargeDefaultImage((RoundImageViewWithEditButton) findViewById(R.id.user_pic), user.getSex());
		((TextView) findViewById(R.id.user_profile_name)).setText(user.getName());
		((TextView) findViewById(R.id.service))
				.setHint(getString(R.string.login_hint_service_id, ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel())));
		// The config value must parse as an int, or parseInt throws. With a value of 12, the field
		// stops accepting input after 12 characters.
		String maxLenghId  = ShareupApp.getConfigValueFromKey(AppConfigKey.Id_MAX.getLabel());
		((TextView) findViewById(R.id.service)).setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.parseInt(maxLenghId)) });
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The stored upgrade flag is consulted only when no update dialog is currently showing, so
		// returning to the screen does not stack dialogs.
		if(updateDialog == null || !updateDialog.isShowing()){
			if(SharedPreferenceUtil.getInstance(this).isAppUpgradesAvaliable(false)){
				updateDialog = ShowAlertDialog.showAppUpdatesAvailableDialog(RegistrationActivity.this, getString(R.string.update_available_dialog_title), getString(R.string.update_available_dialog_msz));
			}
		}
	}
	
	@Override
	protected void onResume() {
		findViewById(R.id.terms_box).setOnClickListener(listener);
		findViewById(R.id.btn_submit).setOnClickListener(listener);
		findViewById(R.id.country_code).setOnClickListener(listener);
		findViewById(R.id.cnfrm_country_code).setOnClickListener(listener);
		findViewById(R.id.user_pic).setOnClickListener(listener);
		findViewById(R.id.paste_pin).setOnClickListener(listener);
		findViewById(R.id.back).setOnClickListener(listener);
		super.onResume();
	}

	@Override
	protected void onPause() {
		findViewById(R.id.terms_box).setOnClickListener(null);
		findViewById(R.id.btn_submit).setOnClickListener(null);
		findViewById(R.id.country_code).setOnClickListener(null);
		findViewById(R.id.cnfrm_country_code).setOnClickListener(null);
		findViewById(R.id.user_pic).setOnClickListener(null);
		findViewById(R.id.paste_pin).setOnClickListener(null);
		findViewById(R.id.back).setOnClickListener(null);
		super.onPause();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Connectivity is checked on every click, but only the submit branch uses the result.
			boolean networkAvail = ConnectivityController.isNetworkAvailable(getApplicationContext());
			switch (v.getId()) {
			case R.id.btn_submit:
				if (!networkAvail) {
					ShowAlertDialog.showAlertDialog(RegistrationActivity.this, "", getString(R.string.error_connection_prob));
					break;
				}
				String serviceId = ((EditText) findViewById(R.id.service)).getText().toString();
				// The id is converted before validation, so the pattern and the minimum length are
				// checked against the converted text. String.matches requires the whole id to
				// match the configured pattern, not just part of it.
				serviceId = DiffrentServicesUtil.convertIdLowerToUpper(serviceId);
				if (!serviceId.matches(ShareupApp.getConfigValueFromKey(AppConfigKey.ID_PATTERN.getLabel()))
						|| serviceId.length() < Integer.parseInt(ShareupApp.getConfigValueFromKey(AppConfigKey.Id_MIN.getLabel()))) {
					Toast.makeText(getApplication(), getString(R.string.error_check_service_id, ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel())), Toast.LENGTH_LONG)
							.show();
					break;
				}
				String cntryCode = ((TextView) findViewById(R.id.country_code)).getText().toString().trim();
				// Equality with the country_code string resource means the placeholder is still
				// shown, that is, no country has been picked yet.
				if (cntryCode == null || cntryCode.equals("") || cntryCode.equals(getString(R.string.country_code))) {
					Toast.makeText(getApplication(), R.string.error_check_cntry_code, Toast.LENGTH_LONG).show();
					break;
				}
				String mno = ((EditText) findViewById(R.id.mobile_no)).getText().toString();
				// Only the length is checked here: five characters fail, six pass, and digits are
				// not enforced.
				if (mno == null || mno.length() < 6) {
					Toast.makeText(getApplication(), R.string.error_check_mbn, Toast.LENGTH_LONG).show();
					break;
				}
				String cnfmMno = ((EditText) findViewById(R.id.cnfrm_mobile_no)).getText().toString();
				// The confirmation must equal the first entry exactly.
				if (cnfmMno == null || !cnfmMno.equals(mno)) {
					Toast.makeText(getApplication(), R.string.error_check_mbn, Toast.LENGTH_LONG).show();
					break;
				}
				CheckBox chkBox = (CheckBox) findViewById(R.id.age_check);
				if (!chkBox.isChecked()) {
					Toast.makeText(getApplication(), R.string.error_age_check, Toast.LENGTH_LONG).show();
					break;
				}
				// User fields are written only after every check above has passed, so a rejected
				// submit leaves the User unchanged.
				user.setMobileNumber(mno);
				user.setSocialId(serviceId);
				if(ConstantUtil.CURRENT_PLATFORM == ConstantUtil.PLATFORMS.ANDROID){
					user.setPlatform("ANDROID");
					// The push id is set only when GCMUtil returns one; otherwise the User keeps
					// whatever push id it already had.
					String pushId = GCMUtil.getRegistrationId(RegistrationActivity.this);
					if(pushId != null){
						user.setPushId(pushId);
					}
				}else{
					user.setPlatform("BB10");
				}
				String statusMsz = ((TextView) findViewById(R.id.field_status)).getText().toString().trim();
				// A blank status, after trimming, falls back to the default_status text.
				if (statusMsz == null || statusMsz.equals("")) {
					user.setStatusMessage(getString(R.string.default_status));
				} else {
					user.setStatusMessage(statusMsz);
				}

				user.setPushNotifiable("0");
				new RegisterUserAsyncTask(RegistrationActivity.this, user).execute();
				// The push token is sent on a background runnable alongside the registration task
				// and does not wait for that task's outcome.
				ShareupApp.getInstance().runInBackground(new Runnable() {
					@Override
					public void run() {
						Token token = new Token();
						token.setToken(GCMUtil.getRegistrationId(RegistrationActivity.this));
						GCMUtil.registerToken(JsonUtil.convertInJson(token), getString(R.string.push_app_name), getString(R.string.push_app_token));
					}
				});
				
				break;
				
			case R.id.country_code:
			case R.id.cnfrm_country_code:
				// The receiver is registered just before the picker opens. It unregisters itself
				// after the first "country_selection" broadcast.
				LocalBroadcastManager.getInstance(RegistrationActivity.this).registerReceiver(mUpdateUIReceiver, new IntentFilter("country_selection"));
				Intent intent = new Intent(RegistrationActivity.this, CountrySelectionActivity.class);
				startActivity(intent);
				break;
			case R.id.user_pic:
				Bundle bndl = new Bundle();
				// Tells the photo dialog whether the User currently holds avatar bytes.
				bndl.putBoolean("intent_avatar", user.getAvatar() != null);
				PhotoPickOptionDialog fragment = new PhotoPickOptionDialog();
				fragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
				fragment.setArguments(bndl);
				fragment.show(getSupportFragmentManager(), "tag_photo_option");
				break;
			case R.id.paste_pin:
				String id = AndroidAppUtils.readFromClipBoard(RegistrationActivity.this);
				// An empty or missing clipboard value shows a toast instead of changing the field.
				if (id != null && !id.equalsIgnoreCase("")) {
					((EditText) findViewById(R.id.service)).setText(id);
				} else {
					Toast.makeText(RegistrationActivity.this, getString(R.string.error_service_copy_id, ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel()),
							ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel())), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.back:
				Intent i = new Intent(RegistrationActivity.this, RegistrationPersonalInfoActivity.class);
				// The previous screen is reopened with the same extras this screen received, and
				// this screen is finished rather than left on the stack.
				startActivity(i.putExtras(getIntent()));
				finish();
				overridePendingTransition(R.anim.left_to_current,R.anim.current_to_right);
				break;
			case R.id.terms_box:
				startActivity(new Intent(RegistrationActivity.this,TermsConditionActivity.class));	
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The device country code is uppercased with Locale.US so that locale-specific case rules
	 * cannot change the lookup key. If there is no code, or no stored Location for it, the country
	 * fields stay as they are.
	 */
	private void setNumberData() {
		String cc = ContactUtil.getCountryCode(this);
		if (cc != null) {
			Location loc = LocationDAO.getInstance(getApplicationContext()).getLocation(cc.toUpperCase(Locale.US));
			if (loc != null)
				setCountryCode(loc);
		}
	}

	private BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("country_selection")) {
				Serializable serializable = intent.getSerializableExtra("data_cntry_selection");
				// Anything other than a Location in the extra is ignored, but the receiver is
				// still unregistered.
				if (serializable != null && (serializable instanceof Location)) {
					setCountryCode((Location) serializable);
				}
				LocalBroadcastManager.getInstance(RegistrationActivity.this).unregisterReceiver(mUpdateUIReceiver);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored here, and super is called in every case.
		if (resultCode == RESULT_OK) {
			if (requestCode == ConstantUtil.ACTIVITY_COUNTRY_SELECTION) {
				Serializable serializable = data.getSerializableExtra("data_cntry_selection");
				if (serializable != null && (serializable instanceof Location)) {
					setCountryCode((Location) serializable);
				}
			} else if (requestCode == ConstantUtil.ACTIVITY_EDIT_PROFILE_PICTURE) {
				// The cropped bitmap is stored as JPEG bytes for registration and also shown in
				// the avatar view.
				Bitmap image = (Bitmap) data.getParcelableExtra("intent_avatar");
				user.setAvatar(ImageUtil.bitmapJPEGToBytes(image));
				((RoundImageViewWithEditButton) findViewById(R.id.user_pic)).setImageBitmap(image);
			} else if ((requestCode == ConstantUtil.ACTIVITY_CAMERA_REQUEST) || (requestCode == ConstantUtil.ACTIVITY_PICK_IMAGE)) {

				// A camera shot or gallery pick is sent on to EditProfilePictureActivity. Its
				// result comes back here under ACTIVITY_EDIT_PROFILE_PICTURE. Without a URI, that
				// activity is started with no intent_image extra.
				Intent intent = new Intent(RegistrationActivity.this, EditProfilePictureActivity.class);
				Uri inputFileUri = null;
				if (requestCode == ConstantUtil.ACTIVITY_CAMERA_REQUEST) {
					inputFileUri = CameraUtil.getLastImageUri();

				} else if (requestCode == ConstantUtil.ACTIVITY_PICK_IMAGE) {
					inputFileUri = data.getData();
				}
				if (inputFileUri != null) {
					intent.putExtra("intent_image", inputFileUri);
				}
				startActivityForResult(intent, ConstantUtil.ACTIVITY_EDIT_PROFILE_PICTURE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setCountryCode(Location loc) {
		TextView tvCntryCode = ((TextView) findViewById(R.id.country_code));
		TextView tvcnfrmCntryCode = ((TextView) findViewById(R.id.cnfrm_country_code));
		// A Location with two-letter code "in" and phone code 91 gives "IN (+91)". Both country
		// fields get the same text, and the Location is stored on the User.
		String countryCode = loc.getTwoLetterCode().toUpperCase(Locale.US) + " (+" + loc.getPhoneCode() + ")";
		tvcnfrmCntryCode.setText(countryCode);
		tvCntryCode.setText(countryCode);
		user.setLocation(loc);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A download still running ends with the screen: its onPostExecute would use the user
		// nulled below, and its progress dialog would outlive the window.
		loadProfileImage.cancel(true);
		loadProfileImage.mLoadImageDialog.dismiss();
		// A country picker left without a choice leaves the receiver registered.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateUIReceiver);
		((RoundImageViewWithEditButton) findViewById(R.id.user_pic)).setImageBitmap(null);
		user = null;
	}

	public void setLargeDefaultImage(RoundImageViewWithEditButton view, String gender) {
		// Only the exact value "F" selects the female avatar; any other value selects the male
		// one.
		if (gender.equals("F")) {
			view.setImageResource(R.drawable.avatar_female);
		} else {
			view.setImageResource(R.drawable.avatar_male);
		}
	}

	public void userImageRemoved() {
		// Clearing the bytes means registration sends no avatar; the view falls back to the
		// gender-based default.
		user.setAvatar(null);
		setLargeDefaultImage((RoundImageViewWithEditButton) findViewById(R.id.user_pic), user.getSex());
	}

	/**
	 * Downloads the avatar from the URL passed in onCreate and shows a progress dialog while it
	 * runs; onDestroy reaches into this task to cancel it and close its dialog.
	 */
	private class LoadProfileImage extends AsyncTask<String, Void, Bitmap> {
		private Dialog mLoadImageDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadImageDialog = ProgressDialog.show(RegistrationActivity.this, "", getString(R.string.uploading_avatar));
			// Cancelling the dialog cancels the task. A cancelled AsyncTask skips onPostExecute,
			// so the downloaded image is then neither shown nor stored.
			mLoadImageDialog.setCancelable(true);
			mLoadImageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					loadProfileImage.cancel(true);
				}
			});
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			return OperationUtils.getBitmapFromURL(urldisplay);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result keeps the default avatar and leaves the User without avatar bytes.
			if (result != null) {
				((RoundImageViewWithEditButton) findViewById(R.id.user_pic)).setImageBitmap(result);
				user.setAvatar(ImageUtil.bitmapJPEGToBytes(result));
			}
			// The dialog is closed whether or not a bitmap arrived.
			if (mLoadImageDialog != null && mLoadImageDialog.isShowing()) {
				mLoadImageDialog.dismiss();
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving this screen with Back also logs out of Facebook and removes the stored Facebook
		// details.
		FBUtil.onClickLogout();
		com.norrilor.snapshareup.utils.SharedPreferenceUtil.getInstance(getApplicationContext()).removeUserFBInfo();
	}
}
