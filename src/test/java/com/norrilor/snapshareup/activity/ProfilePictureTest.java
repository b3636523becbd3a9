package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.norrilor.snapshareup.FakeMediaStore;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfilePictureTest extends ScreenTestCase {

	static byte[] png(int size) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static int pictureStatus(User user) {
		return WebServiceUtils.getAvatarHighRes(user.getUserId()).getStatusLine().getStatusCode();
	}

	@Test
	public void galleryPictureIsFramedUploadedAndStored() throws Exception {
		User me = signIn(newUser("Ann", "ABCD1234", "F", "0701234567", 0));
		File file = new File(app().getCacheDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(png(400));
		out.close();
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		a.findViewById(R.id.user_pic).performClick();
		tapInDialog(a, "tag_photo_option", R.id.buttonGallery);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		Intent frame = shadowOf(a).getNextStartedActivityForResult().intent;
		EditProfilePictureActivity editor = Robolectric.buildActivity(EditProfilePictureActivity.class, frame).setup().get();
		editor.findViewById(R.id.save).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(a).receiveResult(frame, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitForToast(R.string.image_posted);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return UserDAO.getInstance(app()).isUserPicAvailable();
			}
		});
		assertEquals(200, pictureStatus(me));

		a.findViewById(R.id.user_pic).performClick();
		assertEquals(UserProfilePictureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fullPictureIsShownAndRemoved() throws Exception {
		User me = newUser("Ann", "ABCD1234", "F", "0701234567", 0);
		me.setAvatar(png(250));
		signIn(me);
		UserProfilePictureActivity a = Robolectric.buildActivity(UserProfilePictureActivity.class).setup().get();
		assertEquals(250, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());
		a.findViewById(R.id.user_pic).performClick();
		tapInDialog(a, "tag_photo_option", R.id.buttonRemovePhoto);
		assertTrue(a.isFinishing());
		waitForToast(R.string.successfully_removed);
		assertEquals(204, pictureStatus(me));
		assertTrue(!UserDAO.getInstance(app()).isUserPicAvailable());
	}

	@Test
	public void cameraPictureGoesToTheEditorUnlessThereIsNoStorage() throws Exception {
		signIn(newUser("Ann", "ABCD1234", "F", "0701234567", 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FakeMediaStore.install();
		UserProfilePictureActivity a = Robolectric.buildActivity(UserProfilePictureActivity.class).setup().get();
		a.findViewById(R.id.user_pic).performClick();
		tapInDialog(a, "tag_photo_option", R.id.buttonCamera);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent frame = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri taken = frame.getParcelableExtra("intent_image");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Camera"), new File(taken.getPath()).getParentFile());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.findViewById(R.id.user_pic).performClick();
		tapInDialog(a, "tag_photo_option", R.id.buttonCamera);
		assertEquals(a.getString(R.string.unable_to_launch_camera), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void uploadWithoutNetworkAndRefusedRemovalShowErrors() throws Exception {
		User stranger = newUser("Ann", "ABCD1234", "F", "0701234567", 0);
		stranger.setUserHash("not-known-to-the-server");
		stranger.setAvatar(png(250));
		UserDAO.getInstance(app()).addUser(stranger);
		UserProfilePictureActivity a = Robolectric.buildActivity(UserProfilePictureActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Bitmap framed = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(a).callOnActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("intent_avatar", framed));
		waitForToast(R.string.error_image_post);

		shadowOf(cm).setActiveNetworkInfo(network);
		a.findViewById(R.id.user_pic).performClick();
		tapInDialog(a, "tag_photo_option", R.id.buttonRemovePhoto);
		waitForToast(R.string.error_in_image_remove);
		assertTrue(UserDAO.getInstance(app()).isUserPicAvailable());
	}
}
