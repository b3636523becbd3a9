/*
 * Tests the second registration step, which receives the personal details as intent extras and
 * asks for the service PIN, the country, the mobile number twice and the age confirmation. The
 * helpers type into fields, tap views and run the main looper after each tap, so posted work is
 * done before the next check. Countries are picked through CountrySelectionActivity, and photos go
 * through EditProfilePictureActivity, whose results are delivered back with receiveResult. A full
 * registration is checked in UserDAO, in the avatar stored on the test server and in the push
 * tokens the server holds.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.AppTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.dao.LocationDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.utils.ImageUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.WebServiceUtils;
import com.quavavel.pushlibrary.util.GCMUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class RegistrationActivityTest extends AppTestCase {

	private RegistrationActivity reg;

	/**
	 * The extras the personal-info step passes on: first and last name, birth date in millis,
	 * gender and a one-element email array.
	 */
	private static Intent personalInfo() {
		return new Intent().putExtra("intent_name", "Anna").putExtra("intent_lname", "Berg")
				.putExtra("intent_dob", 648000000000L).putExtra("intent_gender", "F")
				.putExtra("intent_email", new String[] { "anna.berg@example.com" });
	}

	private void open(Intent extras) throws Exception {
		// Waits until the country list is in the database, which the country fields and the SIM
		// preset read from.
		waitUntil(() -> LocationDAO.getInstance(app()).isCountryListExist());
		reg = Robolectric.buildActivity(RegistrationActivity.class, extras).setup().get();
		// Runs what the screen posted while starting, such as the SIM country preset and the
		// upgrade dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((TextView) reg.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) reg.findViewById(id)).getText().toString();
	}

	/**
	 * Every tap is followed by draining the main looper, so the toasts and started activities it
	 * posts are there to assert on.
	 */
	private void click(int id) {
		reg.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only works while user_pic holds a BitmapDrawable; a resource drawable makes the cast fail.
	 */
	private int pictureWidth() {
		return ((BitmapDrawable) ((ImageView) reg.findViewById(R.id.user_pic)).getDrawable()).getBitmap().getWidth();
	}

	/** Taps a country field and picks the country in CountrySelectionActivity. */
	private void pickCountry(int field, String name) {
		click(field);
		Intent picker = shadowOf(reg).getNextStartedActivity();
		assertEquals(CountrySelectionActivity.class.getName(), picker.getComponent().getClassName());
		// Builds the picker from the exact intent the registration screen started, so the pick
		// returns to that screen.
		ListView list = Robolectric.buildActivity(CountrySelectionActivity.class, picker).setup().get().getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Matching name plus " (" keeps a longer country name that starts with the same words
			// from being picked as well; if nothing matches, nothing is picked.
			if (list.getItemAtPosition(i).toString().startsWith(name + " (")) {
				shadowOf(list).performItemClick(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fills every field with valid values, with the United States as country and the same number
	 * twice, ticks the age box and submits.
	 */
	private void fillAndSubmit(String id, String number) {
		type(R.id.service, id);
		pickCountry(R.id.country_code, "United States");
		type(R.id.mobile_no, number);
		type(R.id.cnfrm_mobile_no, number);
		((CheckBox) reg.findViewById(R.id.age_check)).setChecked(true);
		click(R.id.btn_submit);
	}

	/** Taps submit and gives the toast it shows. */
	private String submitToast() {
		// Clearing earlier toasts first makes a null result mean that this submit showed none.
		ShadowToast.reset();
		click(R.id.btn_submit);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registersWithTheSocialPictureAndOpensTheTabs() throws Exception {
		// The avatar URL points at the test server's Graph root, so the social picture is
		// downloaded from there.
		open(personalInfo().putExtra("intent_avatar", server.graphRoot() + "100000000000001/picture?type=large"));
		waitUntil(() -> pictureWidth() == 200); // the Graph picture, not the 100 px default
		assertEquals("Anna Berg", text(R.id.user_profile_name));
		// The PIN is typed in lower case; the stored PIN checked below is upper case.
		fillAndSubmit("4f5e6d7c", "2025550143");
		String pushApp = reg.getString(R.string.push_app_name);
		// Registration ends on two independent events, the screen finishing and the push token
		// reaching the server, so the test waits for both.
		waitUntil(() -> reg.isFinishing() && !server.pushTokens(pushApp).isEmpty());
		assertEquals(ServicePinBookTabActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		UserDAO me = UserDAO.getInstance(app());
		assertTrue(me.isUserRegistered());
		assertEquals("4F5E6D7C", me.getUserPin());
		assertEquals("US", me.getCountryCode());
		// Reads the base64 "highres" field the server stored for the new user and decodes it to
		// check that the uploaded picture is the 200 px social picture.
		String sent = new JSONObject(StreamUtility.getJSONStringFromResponse(WebServiceUtils.getAvatarHighRes(me.getUserId()))).getString("highres");
		assertEquals(200, ImageUtil.bytesToBitmap(Base64.decode(sent, Base64.DEFAULT)).getWidth());
		assertEquals(GCMUtil.getRegistrationId(app()), server.pushTokens(pushApp).get(0));
	}

	@Test
	public void leavingWhileTheSocialPictureLoadsEndsTheDownloadAndItsDialog() throws Exception {
		// With a paused executor the picture download only runs when runAll is called, which is
		// after the screen is destroyed.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background); // the download waits for runAll
		waitUntil(() -> LocationDAO.getInstance(app()).isCountryListExist());
		ActivityController<RegistrationActivity> screen = Robolectric.buildActivity(RegistrationActivity.class,
				personalInfo().putExtra("intent_avatar", server.graphRoot() + "100000000000001/picture?type=large")).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Destroying the screen while the download waits must close its loading dialog.
		screen.pause().stop().destroy();
		assertFalse(loading.isShowing());
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle(); // onPostExecute would meet the nulled user
	}

	@Test
	public void storedUpgradeShowsTheUpdateDialog() throws Exception {
		// The stored upgrade flag alone is enough for the screen to show the update dialog when it
		// opens.
		SharedPreferenceUtil.getInstance(app()).setAppUpgradeAvailable(true);
		open(personalInfo());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals(reg.getString(R.string.update_available_dialog_msz), shadowOf(update).getMessage());
	}

	@Test
	public void submitRefusesBadIdNoCountryShortOrUnconfirmedNumberAndUntickedAge() throws Exception {
		open(personalInfo());
		// An id containing "G" is refused, while the lower-case one typed next passes the id
		// check.
		type(R.id.service, "4F5E6D7G");
		// Checks run in this order on each submit: id, country, number length, matching
		// confirmation, age box; each fix moves the toast to the next check.
		assertEquals(reg.getString(R.string.error_check_service_id, "Messenger PIN"), submitToast());
		type(R.id.service, "4f5e6d7c");
		assertEquals(reg.getString(R.string.error_check_cntry_code), submitToast());
		pickCountry(R.id.country_code, "Sweden");
		// With Sweden picked, a five-digit number is refused as too short.
		type(R.id.mobile_no, "70123");
		type(R.id.cnfrm_mobile_no, "70123");
		assertEquals(reg.getString(R.string.error_check_mbn), submitToast());
		// A six-digit number that differs from the confirmation gets the same number error.
		type(R.id.mobile_no, "701234");
		assertEquals(reg.getString(R.string.error_check_mbn), submitToast());
		type(R.id.cnfrm_mobile_no, "701234");
		// Once the six-digit numbers match, only the unticked age box is left to refuse.
		assertEquals(reg.getString(R.string.error_age_check), submitToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void idTakenWithAnotherNumberIsRefusedByTheServer() throws Exception {
		// Another user is registered on the server with the same PIN and a different number, so
		// the server refuses this registration.
		registerOnServer(newUser("Sara Lind", "9A8B7C6D", "F", "0701234567", 631152000000L));
		open(personalInfo());
		fillAndSubmit("9A8B7C6D", "2025550143");
		waitUntil(() -> reg.getString(R.string.error_id_registered).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserDAO.getInstance(app()).isUserRegistered());
		// The refused user is neither stored as registered nor sent on; the screen stays open to
		// correct the id.
		assertFalse(reg.isFinishing());
	}

	@Test
	public void pasteTermsAndBack() throws Exception {
		open(personalInfo().putExtra("intent_gplus_id", "110000000000000000001"));
		// With an empty clipboard, paste shows an error toast naming the PIN and the service.
		click(R.id.paste_pin);
		assertEquals(reg.getString(R.string.error_service_copy_id, "PIN", "Messenger"), ShadowToast.getTextOfLatestToast());
		((ClipboardManager) reg.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("pin", "4F5E6D7C"));
		click(R.id.paste_pin);
		assertEquals("4F5E6D7C", text(R.id.service));
		click(R.id.terms_box);
		assertEquals(TermsConditionActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// Back reopens the personal-info step with the extras it received, including the Google
		// id, so that form comes back filled.
		click(R.id.back);
		Intent back = shadowOf(reg).getNextStartedActivity();
		assertEquals("110000000000000000001", back.getStringExtra("intent_gplus_id"));
		RegistrationPersonalInfoActivity form = Robolectric.buildActivity(RegistrationPersonalInfoActivity.class, back).setup().get();
		assertEquals("Anna", ((TextView) form.findViewById(R.id.first_name)).getText().toString());
	}

	@Test
	public void simCountryIsPresetAndEitherFieldPicksTheCountryForBoth() throws Exception {
		// The SIM's country code presets both country fields when the screen opens.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("se");
		open(personalInfo());
		assertEquals("SE (+46)", text(R.id.country_code));
		assertEquals("SE (+46)", text(R.id.cnfrm_country_code));
		// Picking a country from the confirmation field sets both fields to the same country.
		pickCountry(R.id.cnfrm_country_code, "United States");
		assertEquals("US (+1)", text(R.id.country_code));
		assertEquals("US (+1)", text(R.id.cnfrm_country_code));
	}

	/** A 400x300 PNG, as the gallery or the camera leaves it. */
	private static Uri photo(File file) throws IOException {
		// Creates the parent folders first, since the camera's output folder may not exist yet.
		file.getParentFile().mkdirs();
		// Written with the JVM's ImageIO, so the file holds a real PNG that the screens can
		// decode.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
		return Uri.fromFile(file);
	}

	private void photoOption(int button) {
		click(R.id.user_pic);
		((DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("tag_photo_option")).getView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves in the editor that the photo went to (103) and gives the editor's intent. */
	private Intent editAndSave() {
		IntentForResult edit = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(103, edit.requestCode);
		// The editor is built from the intent the registration screen started, so it opens the
		// same image Uri.
		EditProfilePictureActivity editor = Robolectric.buildActivity(EditProfilePictureActivity.class, edit.intent).setup().get();
		// the 400x300 photo starts out covering the square frame, centred
		View frame = editor.findViewById(R.id.scaleImageView);
		// The 400x300 photo is scaled to the frame's height: for side s the scale is s/300 and the
		// width becomes 4s/3; centring leaves (s − 4s/3)/2 = −s/6 on the left and 7s/6 on the
		// right, which the assertion checks.
		RectF shown = new RectF(0, 0, 400, 300);
		((ImageView) frame).getImageMatrix().mapRect(shown);
		float side = frame.getWidth();
		assertEquals(side, frame.getHeight(), 0);
		assertArrayEquals(new float[] { -side / 6, 0, side * 7 / 6, side },
				new float[] { shown.left, shown.top, shown.right, shown.bottom }, 0.01f);
		editor.findViewById(R.id.save).performClick();
		// Hands the editor's result back to the registration screen under the editor's request
		// code.
		shadowOf(reg).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return edit.intent;
	}

	@Test
	public void galleryPhotoIsEditedAndShown() throws Exception {
		open(personalInfo());
		photoOption(R.id.buttonGallery);
		IntentForResult pick = shadowOf(reg).getNextStartedActivityForResult();
		// The gallery pick is started with request code 104, the camera with 105 and the editor
		// with 103.
		assertEquals(104, pick.requestCode);
		Uri picked = photo(new File(app().getCacheDir(), "picked.png"));
		shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, editAndSave().getParcelableExtra("intent_image"));
		assertEquals(250, pictureWidth());
	}

	@Test
	public void cameraPhotoGoesToTheEditorAndRemoveBringsBackTheDefault() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Else Android 11+ has the media provider (none here) scan the camera's file:// output.
		app().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
		open(personalInfo());
		photoOption(R.id.buttonCamera);
		IntentForResult camera = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(105, camera.requestCode);
		// The screen chooses the camera's output file and passes it as EXTRA_OUTPUT; the photo is
		// written there before the result is delivered.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(shot.getPath()));
		// As from a real camera, no data intent comes back; the screen must use the Uri it passed.
		shadowOf(reg).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot, editAndSave().getParcelableExtra("intent_image"));
		assertEquals(250, pictureWidth());
		photoOption(R.id.buttonRemovePhoto); // enabled as the edited photo is held for the registration
		// After removal the picture falls back to the default drawable for the gender in the
		// extras, female here.
		assertEquals(R.drawable.avatar_female, shadowOf(((ImageView) reg.findViewById(R.id.user_pic)).getDrawable()).getCreatedFromResId());
	}
}
