/*
 * Shows the stored high-resolution avatar and handles changing it. A tap on the picture opens the
 * photo option dialog. Its gallery or camera result comes back through onActivityResult and goes
 * on to EditProfilePictureActivity. The edited bitmap that screen returns is then shown and
 * uploaded. Upload and remove requests report through their own listeners, so their toasts are
 * posted with runOnUiThread. userImageRemoved is public, for callers outside this class.
 */
package com.norrilor.snapshareup.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.avatar.listener.OnAvatarRemoveListner;
import com.norrilor.snapshareup.avatar.listener.OnAvatarUploadListner;
import com.norrilor.snapshareup.avatar.request.requester.AvatarRemoveRequester;
import com.norrilor.snapshareup.avatar.request.requester.AvatarUploadRequester;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.dialog.PhotoPickOptionDialog;
import com.norrilor.snapshareup.utils.CameraUtil;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.ImageUtil;

/**
 * The user's own picture, full size. Edit offers to change it (gallery or camera, then
 * EditProfilePictureActivity, then upload) or to remove it.
 */
public class UserProfilePictureActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_profile_picture);
		((ImageView) findViewById(R.id.imageView)).setImageBitmap(ImageUtil.bytesToBitmap(UserDAO.getInstance(this)
				.getUserAvatarHighRes()));
		// The tap target is the user_pic view, not the imageView that shows the avatar.
		findViewById(R.id.user_pic).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle arguments = new Bundle();
		arguments.putBoolean("intent_avatar", true);
		PhotoPickOptionDialog dialog = new PhotoPickOptionDialog();
		dialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
		dialog.setArguments(arguments);
		dialog.show(getSupportFragmentManager(), "tag_photo_option");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results of every request are dropped, so data is only read after
		// RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == ConstantUtil.ACTIVITY_EDIT_PROFILE_PICTURE) {
			// The edit screen returns the bitmap itself under intent_avatar. It is shown at once,
			// before the upload finishes, and stays even if the upload fails; only a toast reports
			// the failure.
			Bitmap bitmap = (Bitmap) data.getParcelableExtra("intent_avatar");
			((ImageView) findViewById(R.id.imageView)).setImageBitmap(bitmap);
			final AvatarUploadRequester uploadRequest = new AvatarUploadRequester(bitmap);
			uploadRequest.setOnAvatarUploadListner(new OnAvatarUploadListner() {

				@Override
				public void onSuccussfullyUpdated() {
					showToast(R.string.image_posted);
				}

				@Override
				public void onUpdateFailed(int error) {
					showToast(R.string.error_image_post);
				}
			});
			uploadRequest.start();
		} else if (requestCode == ConstantUtil.ACTIVITY_PICK_IMAGE || requestCode == ConstantUtil.ACTIVITY_CAMERA_REQUEST) {
			// For the camera the URI comes from CameraUtil.getLastImageUri(), not from data; for
			// the gallery it is data.getData().
			Uri imageUri = requestCode == ConstantUtil.ACTIVITY_CAMERA_REQUEST ? CameraUtil.getLastImageUri() : data.getData();
			// The edit screen's result comes back with ACTIVITY_EDIT_PROFILE_PICTURE and so takes
			// the upload branch above.
			startActivityForResult(new Intent(this, EditProfilePictureActivity.class).putExtra("intent_image", imageUri),
					ConstantUtil.ACTIVITY_EDIT_PROFILE_PICTURE);
		}
	}

	/**
	 * Removes the picture on the server and closes this screen.
	 */
	public void userImageRemoved() {
		// finish() runs right after start(), so the screen closes before the server answers. The
		// toasts use the application context, so they can still show after the screen has closed.
		AvatarRemoveRequester removeRequest = new AvatarRemoveRequester();
		removeRequest.setOnAvatarRemoveListner(new OnAvatarRemoveListner() {

			@Override
			public void onSuccussfullyRemove() {
				showToast(R.string.successfully_removed);
			}

			@Override
			public void onRemoveFailed(int httpStatusCode) {
				showToast(R.string.error_in_image_remove);
			}
		});
		removeRequest.start();
		finish();
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from the requesters' callbacks
	 * whatever thread they run on.
	 */
	private void showToast(final int stringId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
