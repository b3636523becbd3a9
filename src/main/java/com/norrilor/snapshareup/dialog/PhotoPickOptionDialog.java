/*
 * Offers a choice of picking a user picture from the gallery, taking one with the camera, or
 * removing the current one. Gallery and camera requests are started from the hosting activity, so
 * their results go to that activity. Removal calls userImageRemoved on whichever of three known
 * activity types hosts the dialog. Click listeners are attached in onResume and cleared in
 * onPause, so taps are handled only while the dialog is resumed.
 */
package com.norrilor.snapshareup.dialog;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.activity.MyProfileActivity;
import com.norrilor.snapshareup.activity.RegistrationActivity;
import com.norrilor.snapshareup.activity.UserProfilePictureActivity;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.utils.CameraUtil;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.ViewUtils;

public class PhotoPickOptionDialog extends DialogFragment implements
		View.OnClickListener {

	public static final String TAG = PhotoPickOptionDialog.class.getName();

	private View view;
	/**
	 * Starts true and is cleared only when onCreateView finds no picture; while false, Remove does
	 * nothing and keeps the dialog open.
	 */
	private boolean picAvailable = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.profile_pic_option_layout, null);

		// A missing argument bundle counts as no picture, which leaves the stored user record to
		// decide.
		boolean picAvail = false;
		if (getArguments() != null) {
			final Bundle arguments = getArguments();
			picAvail = arguments.getBoolean("intent_avatar");
		}
		if (!picAvail
				&& !UserDAO.getInstance(getActivity()).isUserPicAvailable()) {
			Resources r = getResources();
			TextView remove = (TextView) view
					.findViewById(R.id.buttonRemovePhoto);
			remove.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.up_disable_remove, 0, 0);
			remove.setTextColor(r.getColor(R.color.hint_color));
			picAvailable = false;
		}

		getDialog().setCanceledOnTouchOutside(true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// setting on click listener on buttons
		ViewUtils.setClickListner(view, this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// remove listeners while paused
		ViewUtils.setClickListner(view, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;

	}

	@Override
	public void onClick(View v) {
		FragmentActivity activity = getActivity();
		switch (v.getId()) {
		case R.id.buttonGallery:
		case R.id.buttonPhotos:
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType("image/*");
			// Started on the activity rather than the fragment, so
			// ConstantUtil.ACTIVITY_PICK_IMAGE comes back to the activity's result handler.
			activity.startActivityForResult(pickIntent, ConstantUtil.ACTIVITY_PICK_IMAGE);
			break;
		case R.id.buttonCamera:
			CameraUtil.takePictureInExternalStorage(activity,
					R.string.unable_to_launch_camera);
			break;
		case R.id.buttonRemovePhoto:
			if (picAvailable) {
				if (activity instanceof UserProfilePictureActivity) {
					((UserProfilePictureActivity) activity).userImageRemoved();
				} else if (activity instanceof MyProfileActivity) {
					((MyProfileActivity) activity).userImageRemoved();
				} else if (activity instanceof RegistrationActivity) {
					((RegistrationActivity) activity).userImageRemoved();
				}
			} else {
				// Returns early so a tap on the disabled Remove option does not dismiss the
				// dialog.
				return;
			}
			break;
		}

		// Reached by every path except a disabled Remove, including Remove on a host outside the
		// three types.
		dismiss();
	}

}
