/*
 * Shows one friend's full-size picture and keeps it across rotations. onCreate reads the friend's
 * id and name from the intent and, after a configuration change, takes back the bitmap held in
 * memory. onResume uses that bitmap if there is one, then tries the local file store, and only
 * then starts one remote download. When the download ends, its listener posts the result to the UI
 * thread, keeps it in the bitmap field and writes it to the file store. onDestroy detaches the
 * listener so a late result no longer reaches this screen.
 */
package com.norrilor.snapshareup.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.avatar.model.Avatar;
import com.norrilor.snapshareup.avatar.request.OnAvatarDownloadListener;
import com.norrilor.snapshareup.avatar.request.requester.RemoteAvatarRequester;
import com.norrilor.snapshareup.controller.FileStorageController;

public class FriendPhotoActivity extends ActionBarActivity {

	public static final String TAG = FriendPhotoActivity.class.getName();

	private static final String TAG_HIGH_RESOLUTION_BITMAP = "hires_bmp";

	/**
	 * Read from the "intent_user_id" extra and used as the key for both the file store lookup and
	 * the remote request.
	 */
	private String userId;
	/**
	 * Non-null from the start of a download until onDestroy; onResume checks it so that resuming
	 * never starts a second request.
	 */
	private RemoteAvatarRequester requester;
	/**
	 * The picture on screen, filled from the retained instance, the file store or the download
	 * callback; handed back on a configuration change.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API level 10 and below the window title is removed; requestWindowFeature has to run
		// before setContentView.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_friend_photo);
		// The enter animation slides in from the right; finish() plays the reverse.
		overridePendingTransition(R.anim.right_to_current,
				R.anim.current_to_left);
		// Takes back the bitmap kept by onRetainCustomNonConfigurationInstance, so a rotation does
		// not trigger a new download.
		if (savedInstanceState != null) {
			bitmap = (Bitmap) getLastCustomNonConfigurationInstance();
		}
		Intent intent = getIntent();
		// The friend's name is put into a string resource and parsed as HTML for the title.
		userId = intent.getStringExtra("intent_user_id");
		setTitle(Html.fromHtml(getString(R.string.friend_name,
				intent.getStringExtra("intent_friend_name"))));
		setupActionBar();
	}

	/**
	 * setup the action bar of activity
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.title_bar_background)));
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Kept in memory, not in the saved state, whose size a full-size picture can pass. Nothing
		// is kept while the picture is still loading, nor after the process was gone, so a
		// recreated activity looks it up again.
		return bitmap;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The up button closes the screen the way back does, with the exit animation from
		// finish().
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();		
		// Declared final because the download listener below captures it.
		final ImageView view = (ImageView) findViewById(R.id.imageView);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			// Kept in the field, so later resumes and a rotation reuse it instead of reading the
			// file again.
			bitmap = FileStorageController.getInstance().getAvatarIfExist(
					userId);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				findViewById(R.id.progressBar)
						.setVisibility(View.GONE);
			} else if (requester == null) {	// one download per screen; it may run on from before a pause
				Log.d(TAG, "New request for big image image");
				requester = new RemoteAvatarRequester(userId);
				requester
						.setOnAvatarDownloadListener(new OnAvatarDownloadListener() {

							@Override
							public void onAvatarDownloadFailed(Avatar avatar) {
								// A failure still goes through updateUiOnAvatar so the progress
								// bar is hidden; no picture is set.
								updateUiOnAvatar(view, avatar);
								Log.d(TAG, "avatar download failed");
							}

							@Override
							public void onAvatarDownloadComplete(Avatar avatar) {
								updateUiOnAvatar(view, avatar);
								Log.d(TAG, "avatar download complete");
								// Saved so that the next time this friend is opened the file
								// lookup above finds it and no download is needed.
								if (avatar != null) {
									FileStorageController.getInstance()
											.addOrUpdateAvatar(userId,
													avatar.image);
								}
							}
						});
				requester.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once the listener is removed, a download that ends after this point no longer updates
		// these views.
		if (requester != null) {
			requester.removeOnAvatarDownloadListener();
			requester = null;
		}
		final ImageView view = (ImageView) findViewById(R.id.imageView);
		view.setImageBitmap(null);
	}

	/**
	 * Update the ui when the avatar download ends
	 * 
	 * @param view
	 * @param avatar
	 */
	private void updateUiOnAvatar(final ImageView view, final Avatar avatar) {
		// Posted to the view's queue so the views are changed on the UI thread, whatever thread
		// the listener is called from.
		view.post(new Runnable() {

			@Override
			public void run() {
				try {
					findViewById(R.id.progressBar).setVisibility(
							View.GONE);
					if (avatar != null) {
						if (avatar.image != null) {
							// Stored in the field so onRetainCustomNonConfigurationInstance can
							// hand it over on rotation.
							FriendPhotoActivity.this.bitmap = avatar.image;
							view.setImageBitmap(avatar.image);
						}
					}
				} catch (Exception e) {
					// Errors while updating the views are logged and dropped, so the callback
					// never throws back into the requester.
					Log.e(TAG, "updateUiOnAvatar", e);
				}
			}
		});
	}

	/**
	 * override exit animation
	 */
	@Override
	public void finish() {
		super.finish();
		// Set after super.finish() so the exit slides out to the right.
		overridePendingTransition(R.anim.left_to_current,
				R.anim.current_to_right);
	}
}
