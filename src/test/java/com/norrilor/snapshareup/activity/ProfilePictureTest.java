/*
 * Tests setting, viewing and removing the profile picture from the profile screens. A picture
 * chosen in the gallery or taken with the camera is routed through EditProfilePictureActivity, and
 * the framed result is uploaded. The upload is checked in the local user row and through the
 * status code the test server returns for the high-res avatar. Results of started activities are
 * delivered by hand with receiveResult, in the order the screens start them.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.norrilor.snapshareup.FakeMediaStore;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class ProfilePictureTest extends ScreenTestCase {

	/**
	 * Fragment tag of the photo options dialog that tapInDialog looks up.
	 */
	private static final String OPTIONS = "tag_photo_option";

	/**
	 * HTTP status of the server's high-res avatar for the user; the tests expect 200 while a
	 * picture is stored and 204 after it is removed.
	 */
	private static int pictureOnServer(User user) {
		return WebServiceUtils.getAvatarHighRes(user.getUserId()).getStatusLine().getStatusCode();
	}

	private static boolean pictureStored() {
		return UserDAO.getInstance(app()).isUserPicAvailable();
	}

	@Test
	public void galleryPictureIsFramedAndUploadedThenShownAndRemoved() throws Exception {
		User me = signInAnn();
		// A real 400x300 PNG in the cache dir, so the Uri returned from the gallery points at a
		// decodable file.
		File file = new File(app().getCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		a.findViewById(R.id.user_pic).performClick();
		tapInDialog(a, OPTIONS, R.id.buttonGallery);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick intent with the file's Uri; the screen then starts the editor for
		// result, which is read next.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent frame = shadowOf(a).getNextStartedActivityForResult().intent;
		EditProfilePictureActivity editor = Robolectric.buildActivity(EditProfilePictureActivity.class, frame).setup().get();
		editor.findViewById(R.id.save).performClick();
		// Passes the editor's own result code and intent back to the profile screen, which starts
		// the upload.
		shadowOf(a).receiveResult(frame, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitForToast(R.string.image_posted);
		waitUntil(() -> pictureStored());
		assertEquals(200, pictureOnServer(me));

		a.findViewById(R.id.user_pic).performClick();
		UserProfilePictureActivity full = Robolectric.buildActivity(UserProfilePictureActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ImageView picture = (ImageView) full.findViewById(R.id.imageView);
		// The full-size view shows the framed picture, which is 250 px wide, not the 400 px
		// original.
		assertEquals(250, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		full.findViewById(R.id.user_pic).performClick();
		tapInDialog(full, OPTIONS, R.id.buttonRemovePhoto);
		// Removing the photo finishes the full-size screen at once; the removal toast and the
		// cleared local picture follow later.
		assertTrue(full.isFinishing());
		waitForToast(R.string.successfully_removed);
		waitUntil(() -> !pictureStored());
		assertEquals(204, pictureOnServer(me));
	}

	@Test
	public void cameraPictureGoesToTheEditorUnlessThereIsNoStorage() throws Exception {
		signInAnn();
		FakeMediaStore.install(); // turns the camera's file Uri into a content Uri, as the phone does
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserProfilePictureActivity a = Robolectric.buildActivity(UserProfilePictureActivity.class).setup().get();
		a.findViewById(R.id.user_pic).performClick();
		tapInDialog(a, OPTIONS, R.id.buttonCamera);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns no data intent; the screen must use the output Uri it passed to the
		// camera, which ends up as intent_image in the editor intent.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Uri taken = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra("intent_image");
		// The taken photo lives in a "Camera" folder directly under external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Camera"), new File(taken.getPath()).getParentFile());

		// With storage removed there is nowhere to write the camera file, so a toast is expected
		// and no activity is started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.findViewById(R.id.user_pic).performClick();
		tapInDialog(a, OPTIONS, R.id.buttonCamera);
		assertEquals(a.getString(R.string.unable_to_launch_camera), toast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void uploadWithoutNetworkAndRefusedRemovalShowErrors() throws Exception {
		// A one-byte avatar stores a local picture for the remove option to act on, and the
		// unknown hash makes the server refuse the removal.
		User stranger = newUser("Ann", "ABCD1234", "F", "0701234567", 0);
		stranger.setUserHash("not-known-to-the-server");
		stranger.setAvatar(new byte[] { 1 });
		UserDAO.getInstance(app()).addUser(stranger);
		UserProfilePictureActivity a = Robolectric.buildActivity(UserProfilePictureActivity.class).setup().get();
		networkOn(false);
		Bitmap framed = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// Delivers a 250x250 framed bitmap as if the editor (request 103) had returned it, while
		// the network is off, so the upload fails.
		shadowOf(a).callOnActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("intent_avatar", framed));
		waitForToast(R.string.error_image_post);

		networkOn(true);
		a.findViewById(R.id.user_pic).performClick();
		tapInDialog(a, OPTIONS, R.id.buttonRemovePhoto);
		waitForToast(R.string.error_in_image_remove);
		// The refused removal must leave the local picture in place.
		assertTrue(pictureStored());
	}
}
