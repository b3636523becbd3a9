/*
 * Shows the signed-in user's profile from UserDAO and lets the user edit name, status and pin
 * visibility, share the pin, and change or remove the avatar. onCreate sets the config-driven
 * labels and a custom action bar, and onResume fills the views through updateScreen and attaches
 * the listeners. Tapping an edit control or choosing a new visibility enters edit mode: the action
 * bar hides and a save/cancel bar appears. Save runs onUpdate, which starts UpdateUserTask only
 * when a field changed; Cancel reloads the stored values. A camera or gallery result is cropped in
 * EditProfilePictureActivity, and its result is shown and then uploaded.
 */
package com.norrilor.snapshareup.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.asynctask.UpdateUserTask;
import com.norrilor.snapshareup.avatar.listener.OnAvatarRemoveListner;
import com.norrilor.snapshareup.avatar.listener.OnAvatarUploadListner;
import com.norrilor.snapshareup.avatar.request.requester.AvatarRemoveRequester;
import com.norrilor.snapshareup.avatar.request.requester.AvatarUploadRequester;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.dialog.ConfirmationDialog;
import com.norrilor.snapshareup.dialog.PhotoPickOptionDialog;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.enums.Visibilty;
import com.norrilor.snapshareup.model.UpdateUserModel;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.CameraUtil;
import com.norrilor.snapshareup.utils.ConnectivityController;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.DateUtil;
import com.norrilor.snapshareup.utils.DiffrentServicesUtil;
import com.norrilor.snapshareup.utils.FacebookUtils;
import com.norrilor.snapshareup.utils.ImageUtil;
import com.norrilor.snapshareup.utils.UiUtil;
import com.norrilor.snapshareup.views.RoundImageViewWithEditButton;

public class MyProfileActivity extends ActionBarActivity implements OnClickListener, OnItemSelectedListener {

	public static final String TAG = MyProfileActivity.class.getName();

	/**
	 * Snapshot of the stored user loaded by updateScreen; onResume reads its visibility right
	 * after that reload, and onDestroy clears it.
	 */
	private User user;

	/**
	 * The back button lives in the custom action bar view, not the content layout, so it is kept
	 * from setupActionBar rather than looked up with findViewById.
	 */
	private View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested only up to API 10, and it must come before
		// setContentView.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_profile_screen);
		((TextView) findViewById(R.id.user_service_id_heading)).setText(ShareupApp
				.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()));

		((TextView) findViewById(R.id.textViewShareInfo)).setText(getString(R.string.share_info,
				ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel())));

		// Boolean.parseBoolean yields false for null or any text other than "true" in any case, so
		// then the share hint is replaced by the ID-only wording.
		if (!Boolean.parseBoolean(ShareupApp.getConfigValueFromKey(AppConfigKey.IS_QR_CODE.getLabel()))) {
			((TextView) findViewById(R.id.textViewShareInfo)).setText(getString(R.string.share_id_info,
					ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel())));
		}
		((TextView) findViewById(R.id.user_pin_visibility_heading)).setText(getString(R.string.id_visibility,
				ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel())));
		overridePendingTransition(R.anim.right_to_current, R.anim.current_to_left);
		setupActionBar();
		// Starts in view mode: save/cancel bar hidden, name and status not focusable.
		resetActionBar();

	}

	private void setupActionBar() {
		// The view is inflated with no parent, so its layout params are supplied in setCustomView.
		View view = getLayoutInflater().inflate(R.layout.title_actionbar, null);
		back = view.findViewById(R.id.back);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.title_bar_background)));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT));
	}

	/*
	 * Android life cycle methods
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// updateScreen must run first because it sets the user field that the next lines read.
		updateScreen();
		Spinner s = (Spinner) findViewById(R.id.user_pin_visibility_content);
		s.setSelection(getVisibility(user.getVisibility()), true);
		findViewById(R.id.edit_status).setOnClickListener(this);
		findViewById(R.id.edit_status_sep).setOnClickListener(this);
		findViewById(R.id.edit_name).setOnClickListener(this);
		findViewById(R.id.edit_name_sep).setOnClickListener(this);
		back.setOnClickListener(this);
		findViewById(R.id.user_pic).setOnClickListener(this);
		findViewById(R.id.btn_social_facebook).setOnClickListener(this);
		findViewById(R.id.btn_social_mail).setOnClickListener(this);
		findViewById(R.id.btn_social_more).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		((Spinner) findViewById(R.id.user_pin_visibility_content)).setOnItemSelectedListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		findViewById(R.id.edit_status).setOnClickListener(null);
		findViewById(R.id.edit_name).setOnClickListener(null);
		back.setOnClickListener(null);
		findViewById(R.id.user_pic).setOnClickListener(null);
		findViewById(R.id.btn_social_facebook).setOnClickListener(null);
		findViewById(R.id.btn_social_mail).setOnClickListener(null);
		findViewById(R.id.btn_social_more).setOnClickListener(null);
		findViewById(R.id.save).setOnClickListener(null);
		findViewById(R.id.cancel).setOnClickListener(null);
		((Spinner) findViewById(R.id.user_pin_visibility_content)).setOnItemSelectedListener(null);
	}

	/**
	 * Reads the edited name and status and the spinner position, then compares them with the
	 * stored user; UpdateUserTask starts only if at least one of the three differs (String.equals,
	 * case-sensitive), and it also gets the user hash and the two-letter country code. View mode
	 * is restored in either case, but the views are not reloaded here.
	 */
	public void onUpdate() {
		String name = ((TextView) findViewById(R.id.user_name_content)).getText().toString();
		String status = ((TextView) findViewById(R.id.user_status_message)).getText().toString();
		int position = ((Spinner) findViewById(R.id.user_pin_visibility_content)).getSelectedItemPosition();
		// The spinner position is used as an index into Visibilty.values(), and getVisibility maps
		// back the same way, so R.array.visibility and the enum must keep the same order; position
		// 1, for example, saves values()[1].getLabel().
		String visibilty = Visibilty.values()[position].getLabel();
		UserDAO userDAO = UserDAO.getInstance(this);
		User user = userDAO.getUserWithOutFriendList();
		if (!(user.getName().equals(name)) || !(user.getStatusMessage().equals(status))
				|| !(user.getVisibility().equals(visibilty))) {
			UpdateUserModel model = new UpdateUserModel(name, status, visibilty, user.getUserHash(), user
					.getLocation().getTwoLetterCode());
			new UpdateUserTask(this, model).start();
		}
		resetActionBar();

	}

	/**
	 * Leaves edit mode: shows the action bar, hides save/cancel, and makes name and status
	 * non-focusable so they take no input until setProfileEditableMode turns focus back on.
	 */
	private void resetActionBar() {
		getSupportActionBar().show();
		View viewSaveCancel = findViewById(R.id.save_cancel_layout);
		if (viewSaveCancel.getVisibility() == View.VISIBLE) {
			viewSaveCancel.setVisibility(View.GONE);
		}
		TextView user_name = (TextView) findViewById(R.id.user_name_content);
		user_name.setFocusable(false);
		user_name.setFocusableInTouchMode(false);
		TextView status = (TextView) findViewById(R.id.user_status_message);
		status.setFocusable(false);
		status.setFocusableInTouchMode(false);
	}

	/**
	 * Enters edit mode only visually; focus and keyboard are left to setProfileEditableMode, so a
	 * visibility change alone opens no keyboard.
	 */
	private void resetUpdateOption() {
		getSupportActionBar().hide();
		View viewSaveCancel = findViewById(R.id.save_cancel_layout);
		if (viewSaveCancel.getVisibility() != View.VISIBLE) {
			viewSaveCancel.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * called to update the info
	 */
	private void updateScreen() {
		UserDAO userDAO = UserDAO.getInstance(this);
		// Reloaded from the DAO on every call, which is how Cancel discards unsaved edits.
		user = userDAO.getUserWithOutFriendList();
		RoundImageViewWithEditButton userPic = (RoundImageViewWithEditButton) findViewById(R.id.user_pic);
		// When the stored avatar bytes give no bitmap, the default image is chosen by the user's
		// sex.
		Bitmap image = ImageUtil.bytesToBitmap(user.getAvatar());
		if (image != null) {
			userPic.setImageBitmap(image);
		} else {
			setLargeDefaultImage(userPic, user.getSex());
		}
		if (user != null) {
			((TextView) getSupportActionBar().getCustomView().findViewById(R.id.title)).setText(user.getName());
		}
		TextView userStatus = (TextView) findViewById(R.id.user_status_message);
		userStatus.setText(user.getStatusMessage());
		TextView userName = (TextView) findViewById(R.id.user_name_content);
		userName.setText(user.getName());
		TextView userAgeGender = (TextView) findViewById(R.id.user_age_gender_content);
		// The age in years is computed by DateUtil from the date of birth and joined to the sex;
		// age 30 and sex "F" show "30/F".
		userAgeGender.setText(DateUtil.getNumberOfYearFromCurrDate(user.getDob()) + "/" + user.getSex());
		TextView userCountry = (TextView) findViewById(R.id.user_country_content);
		userCountry.setText(user.getLocation().getName());
		TextView userServiceId = (TextView) findViewById(R.id.user_service_id_content);
		userServiceId.setText(user.getSocialId());
		TextView userPhoneNumber = (TextView) findViewById(R.id.user_phone_number_content);
		userPhoneNumber.setText(user.getMobileNumber());

		Spinner s = (Spinner) findViewById(R.id.user_pin_visibility_content);
		// The adapter is rebuilt on every call, which resets the spinner before the stored value
		// is selected again.
		ArrayAdapter<CharSequence> visibilityAdapter = ArrayAdapter.createFromResource(this, R.array.visibility,
				R.layout.list_item_visibilty_spinner);
		visibilityAdapter.setDropDownViewResource(R.layout.list_item_visibilty_spinner);
		s.setAdapter(visibilityAdapter);
		// The listener is removed around this setSelection so selecting the stored value is not
		// handled as a user change, then reattached.
		s.setOnItemSelectedListener(null);
		s.setSelection(getVisibility(user.getVisibility()), true);
		s.setOnItemSelectedListener(this);
		TextView userFavoriteCount = (TextView) findViewById(R.id.user_favorites);
		userFavoriteCount.setText(UserDAO.getInstance(this).getFavoritesCount() + " " + getString(R.string.favourites));
		TextView userMutualCount = (TextView) findViewById(R.id.user_mutuals);
		userMutualCount.setText(UserDAO.getInstance(this).getMutualCount() + " " + getString(R.string.mutual_friends));
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.user_pic:
			// If a picture is stored, it opens in UserProfilePictureActivity; otherwise a
			// frameless PhotoPickOptionDialog is shown.
			if (UserDAO.getInstance(this).isUserPicAvailable()) {
				Intent intent = new Intent(MyProfileActivity.this, UserProfilePictureActivity.class);
				startActivity(intent);
			} else {
				PhotoPickOptionDialog photoPickDialog = new PhotoPickOptionDialog();
				photoPickDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
				photoPickDialog.show(getSupportFragmentManager(), "tag_photo_option");
			}
			break;

		// Each field's edit icon and its separator start the same edit mode.
		case R.id.edit_status_sep:
			setProfileEditableMode(R.id.edit_status_sep);
			break;
		case R.id.edit_status:
			setProfileEditableMode(R.id.edit_status);
			break;

		case R.id.edit_name_sep:
			setProfileEditableMode(R.id.edit_name_sep);
			break;
		case R.id.edit_name:
			setProfileEditableMode(R.id.edit_name);
			break;

		case R.id.btn_social_facebook:

			// The heading includes the configured ID label and the user's pin.
			String fbHead = getString(R.string.heading_fb_share_dialog, ShareupApp
					.getConfigValueFromKey(AppConfigKey.ID.getLabel()), UserDAO.getInstance(this).getUserPin());

			final ConfirmationDialog cDialogfb = ConfirmationDialog.openConfirmationDialog(
					getSupportFragmentManager(), fbHead);
			// The answer is read when the dialog closes; only YES posts, and only with a network
			// connection, otherwise a long error toast is shown.
			cDialogfb.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (cDialogfb.result == ConfirmationDialog.Result.YES) {
						if (ConnectivityController.isNetworkAvailable(MyProfileActivity.this)) {
							FacebookUtils.postPinOnFaceboook(MyProfileActivity.this, false);
						} else {
							Toast.makeText(getApplicationContext(), R.string.error_connection_prob, Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			});
			Log.d(TAG, "share qr code on facebook dialog");

			break;

		// Mail and more share one flow; the flag passed to shareQRCode is true only for the more
		// button.
		case R.id.btn_social_mail:
		case R.id.btn_social_more:

			String confirmText = getString(R.string.confirm_share_qr_code,
					ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel()));
			if (!Boolean.parseBoolean(ShareupApp.getConfigValueFromKey(AppConfigKey.IS_QR_CODE.getLabel()))) {
				confirmText = getString(R.string.confirm_share_id,
						ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel()));
			}
			final ConfirmationDialog cDialog = ConfirmationDialog.openConfirmationDialog(getSupportFragmentManager(),
					confirmText);
			cDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (cDialog.result == ConfirmationDialog.Result.YES) {
						DiffrentServicesUtil.shareQRCode(MyProfileActivity.this, v.getId() == R.id.btn_social_more);
					}

				}
			});
			Log.d(TAG, "share qr code of pin dialog");
			break;
		// Cancel reloads the stored values over any edits, then returns to view mode.
		case R.id.cancel:
			hideSoftKeyboard();
			updateScreen();
			resetActionBar();
			break;
		case R.id.save:
			// The keyboard is hidden before onUpdate, because its resetActionBar makes the fields
			// non-focusable and hideSoftKeyboard acts only while an EditText has focus.
			hideSoftKeyboard();
			onUpdate();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((RoundImageViewWithEditButton) findViewById(R.id.user_pic)).setImageBitmap(null);
		user = null;
		back = null;

	}

	public void setLargeDefaultImage(RoundImageViewWithEditButton view, String sex) {
		// Any value other than exactly "F" gets the male avatar.
		if (sex.equals("F")) {
			view.setImageResource(R.drawable.avatar_female);
		} else {
			view.setImageResource(R.drawable.avatar_male);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The reverse transition runs for every finish, including the back button.
		overridePendingTransition(R.anim.left_to_current, R.anim.current_to_right);
	}

	/**
	 * Returns the index in Visibilty.values() whose label equals the given text; a label that
	 * matches none gives 2.
	 */
	private int getVisibility(String visibility) {
		Visibilty values[] = Visibilty.values();
		for (int i = 0; i < values.length; i++) {
			if (visibility.equals(values[i].getLabel())) {
				return i;
			}
		}
		return 2;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A position other than the stored visibility switches to edit mode. The stored one can
		// still be reported after updateScreen reattached the listener, as the spinner defers the
		// callback of the selection it set (with accessibility on), and must not enter edit mode.
		if (position != getVisibility(UserDAO.getInstance(this).getUserWithOutFriendList().getVisibility())) {
			resetUpdateOption();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// nothing to do
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled here, but every result still goes on to super and the Facebook
		// session below.
		if (resultCode == RESULT_OK) {
			// 103: edited avatar, 105: camera image, 104: gallery image
			if (requestCode == ConstantUtil.ACTIVITY_EDIT_PROFILE_PICTURE) {
				// The edited bitmap is shown at once, before the upload starts.
				final Bitmap bitmap = (Bitmap) data.getParcelableExtra("intent_avatar");
				((RoundImageViewWithEditButton) findViewById(R.id.user_pic)).setImageBitmap(bitmap);
				uploadAvatar(bitmap);
			} else if (requestCode == ConstantUtil.ACTIVITY_CAMERA_REQUEST || requestCode == ConstantUtil.ACTIVITY_PICK_IMAGE) {
				// If neither source gives a URI, EditProfilePictureActivity starts without the
				// "intent_image" extra.
				Uri imageUri = null;
				if (requestCode == ConstantUtil.ACTIVITY_CAMERA_REQUEST) {
					imageUri = CameraUtil.getLastImageUri();
				} else if (requestCode == ConstantUtil.ACTIVITY_PICK_IMAGE) {
					imageUri = data.getData();
				}

				Intent intent = new Intent(this, EditProfilePictureActivity.class);
				if (imageUri != null) {
					intent.putExtra("intent_image", imageUri);
				}
				// The edited result returns here under ACTIVITY_EDIT_PROFILE_PICTURE, which leads
				// to uploadAvatar.
				startActivityForResult(intent, ConstantUtil.ACTIVITY_EDIT_PROFILE_PICTURE);
				Log.d(TAG, "image taken from camera/gallery");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception from forwarding to the Facebook session is logged and swallowed, so result
		// handling still completes.
		try {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
			Log.e(TAG, "on activity result session", e);
		}
	}

	/**
	 * Upload the image of user
	 * 
	 * @param bitmap
	 */
	public void uploadAvatar(final Bitmap bitmap) {
		// Each callback detaches the listener from the requester before it reports, and
		// user-facing work goes through runOnUiThread.
		final AvatarUploadRequester uploadRequest = new AvatarUploadRequester(bitmap);
		uploadRequest.setOnAvatarUploadListner(new OnAvatarUploadListner() {

			@Override
			public void onUpdateFailed(int httpStatusCode) {
				uploadRequest.removeOnAvatarUploadListner();
				Log.d(TAG, "image update failed");
				showToast(R.string.error_image_post);
			}

			@Override
			public void onSuccussfullyUpdated() {
				uploadRequest.removeOnAvatarUploadListner();
				Log.d(TAG, "image update success");
				showToast(R.string.image_posted);
				// On success the uploaded bitmap is set on the picture view again.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						((RoundImageViewWithEditButton) findViewById(R.id.user_pic)).setImageBitmap(bitmap);
					}
				});
			}
		});
		uploadRequest.start();
		Log.d(TAG, "image update service start");
	}

	/**
	 * Posts the toast through runOnUiThread and uses the application context.
	 */
	private void showToast(final int stringId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Called when user image is removed!
	 */
	public void userImageRemoved() {
		// The default avatar appears at once, using the gender from the DAO, before the server
		// removal; if removal fails, only a toast reports it.
		setLargeDefaultImage((RoundImageViewWithEditButton) findViewById(R.id.user_pic), UserDAO.getInstance(
				getApplicationContext()).getUserGender());
		removeAvatar();
	}

	/**
	 * Remove the image of the user
	 */
	public void removeAvatar() {
		// Mirrors uploadAvatar: each outcome detaches the listener and then shows a toast.
		final AvatarRemoveRequester removeRequest = new AvatarRemoveRequester();
		removeRequest.setOnAvatarRemoveListner(new OnAvatarRemoveListner() {

			@Override
			public void onSuccussfullyRemove() {
				removeRequest.removeOnAvatarRemoveListner();

				Log.d(TAG, "image remove success");
				showToast(R.string.successfully_removed);
			}

			@Override
			public void onRemoveFailed(int httpStatusCode) {
				removeRequest.removeOnAvatarRemoveListner();
				Log.d(TAG, "image remove failed");
				showToast(R.string.error_in_image_remove);
			}
		});
		removeRequest.start();
		Log.d(TAG, "image remove service start");
	}

	private void hideSoftKeyboard() {
		// Acts only when the focused view is an EditText, since it needs that view's window token.
		if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Both fields become focusable whichever was chosen, so the user can move between them; focus
	 * and the keyboard go to the chosen field, then the save/cancel bar appears.
	 */
	private void setProfileEditableMode(final int id) {
		final View statusView = findViewById(R.id.user_status_message);
		final View nameView = findViewById(R.id.user_name_content);
		switch (id) {
		case R.id.edit_status_sep:
		case R.id.edit_status:
			statusView.setFocusable(true);
			statusView.setFocusableInTouchMode(true);
			statusView.requestFocus();
			nameView.setFocusable(true);
			nameView.setFocusableInTouchMode(true);
			UiUtil.openKeyBoard(this, statusView);
			resetUpdateOption();
			break;

		case R.id.edit_name_sep:
		case R.id.edit_name:
			nameView.setFocusable(true);
			nameView.setFocusableInTouchMode(true);
			nameView.requestFocus();
			statusView.setFocusable(true);
			statusView.setFocusableInTouchMode(true);
			UiUtil.openKeyBoard(this, nameView);
			resetUpdateOption();
			break;
		}
	}
}
