/*
 * Prepares a chosen photo as a profile picture and returns it to the caller. onCreate decodes the
 * Uri passed as "intent_image" with 500 by 500 bounds, rotates it by its EXIF angle and shows it
 * in a ScaleImageView. Save snapshots what that view currently renders, resizes the snapshot to
 * 250 by 250 and returns it as "intent_avatar" with RESULT_OK, while cancel finishes without
 * setting a result. Click listeners are attached only between onResume and onPause.
 */
package com.norrilor.snapshareup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.utils.CameraUtil;
import com.norrilor.snapshareup.utils.ImageUtil;
import com.norrilor.snapshareup.utils.ViewUtils;
import com.norrilor.snapshareup.views.ScaleImageView;

import java.io.File;

public class EditProfilePictureActivity extends Activity implements OnClickListener {

	public static final String TAG = EditProfilePictureActivity.class.getName();

	/**
	 * This is initialization method of this activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_profile_picture);
		overridePendingTransition(R.anim.right_to_current, R.anim.current_to_left);

		Parcelable parcelable = getIntent().getParcelableExtra("intent_image");
		// Any other extra type, or none, leaves the view empty.
		if (parcelable instanceof Uri) {
			int rotationDegree = CameraUtil.getExifRotation(new File(((Uri) parcelable).getPath()).toString());
			Bitmap bitmap = null;
			ScaleImageView scaleImageView = (ScaleImageView) this.findViewById(R.id.scaleImageView);
			bitmap = ImageUtil.decodeImageUri(this, (Uri) parcelable, 500, 500);
			// Rotation applies only for a nonzero EXIF angle, e.g. 90.
			if (rotationDegree != 0)
				bitmap = ImageUtil.roateImage(bitmap, rotationDegree);
			scaleImageView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaching here means clicks are ignored while the screen is not in the foreground.
		findViewById(R.id.save).setOnClickListener(null);
		findViewById(R.id.cancel).setOnClickListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScaleImageView scaleImageView = (ScaleImageView) this.findViewById(R.id.scaleImageView);
		// Releases the displayed bitmap when the screen is destroyed.
		ViewUtils.recycleImageView(scaleImageView);
	}

	@Override
	public void onClick(View v) {
		ScaleImageView scaleImageView = null;
		Bitmap bitmap = null;
		Intent intent = null;
		switch (v.getId()) {

		case R.id.cancel:
			finish();
			break;
			
		case R.id.save:
			scaleImageView = (ScaleImageView) this.findViewById(R.id.scaleImageView);
			// The drawing cache captures the view as drawn, so the user's current pan and zoom
			// decide the saved image.
			scaleImageView.setDrawingCacheEnabled(true);
			scaleImageView.buildDrawingCache(true);
			bitmap = ImageUtil.resizeImage(scaleImageView.getDrawingCache(), 250, 250);
			 intent = new Intent();
			intent.putExtra("intent_avatar", bitmap);
			setResult(RESULT_OK, intent);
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
