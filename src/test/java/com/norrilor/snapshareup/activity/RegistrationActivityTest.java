package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.AppTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.dao.LocationDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.ImageUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.WebServiceUtils;
import com.quavavel.pushlibrary.util.GCMUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegistrationActivityTest extends AppTestCase {

	static {
		// Android's URLConnection.getContent() gives the InputStream for any type; the JVM's turns
		// images into AWT ImageProducers. OperationUtils.getBitmapFromURL relies on Android's.
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	private RegistrationActivity reg;

	private static Intent personalInfo() {
		return new Intent().putExtra("intent_name", "Anna").putExtra("intent_lname", "Berg")
				.putExtra("intent_dob", 648000000000L).putExtra("intent_gender", "F")
				.putExtra("intent_email", new String[] { "anna.berg@example.com" });
	}

	private void open(Intent extras) throws Exception {
		waitUntil(() -> LocationDAO.getInstance(app()).isCountryListExist());
		reg = Robolectric.buildActivity(RegistrationActivity.class, extras).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((TextView) reg.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) reg.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		reg.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap picture() {
		Drawable shown = ((ImageView) reg.findViewById(R.id.user_pic)).getDrawable();
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
	}

	/** Taps a country field and picks the country in CountrySelectionActivity. */
	private void pickCountry(int field, String name) {
		click(field);
		Intent picker = shadowOf(reg).getNextStartedActivity();
		assertEquals(CountrySelectionActivity.class.getName(), picker.getComponent().getClassName());
		CountrySelectionActivity countries = Robolectric.buildActivity(CountrySelectionActivity.class, picker).setup().get();
		ListView list = countries.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().startsWith(name + " (")) {
				shadowOf(list).performItemClick(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fillAndSubmit(String id, String number) {
		type(R.id.service, id);
		pickCountry(R.id.country_code, "United States");
		type(R.id.mobile_no, number);
		type(R.id.cnfrm_mobile_no, number);
		((CheckBox) reg.findViewById(R.id.age_check)).setChecked(true);
		click(R.id.btn_submit);
	}

	private static byte[] serverPicture(String userId) throws Exception {
		JSONObject avatar = new JSONObject(StreamUtility.getJSONStringFromResponse(WebServiceUtils.getAvatarHighRes(userId)));
		return android.util.Base64.decode(avatar.getString("highres"), android.util.Base64.DEFAULT);
	}

	@Test
	public void registersWithTheSocialPictureAndOpensTheTabs() throws Exception {
		open(personalInfo().putExtra("intent_avatar", server.graphRoot() + "100000000000001/picture?type=large").putExtra("intent_facebook_id", "100000000000001"));
		waitUntil(() -> picture().getWidth() == 200); // the Graph picture, not the 100 px default
		assertEquals("Anna Berg", text(R.id.user_profile_name));
		fillAndSubmit("4f5e6d7c", "2025550143");
		waitUntil(() -> reg.isFinishing() && !server.pushTokens(reg.getString(R.string.push_app_name)).isEmpty());
		assertEquals(ServicePinBookTabActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		User me = UserDAO.getInstance(app()).getUserWithOutFriendList();
		assertTrue(UserDAO.getInstance(app()).isUserRegistered());
		assertEquals("4F5E6D7C", me.getSocialId());
		assertEquals("US", me.getLocation().getTwoLetterCode());
		assertEquals(200, ImageUtil.bytesToBitmap(serverPicture(me.getUserId())).getWidth());
		assertTrue(server.pushTokens(reg.getString(R.string.push_app_name)).contains(GCMUtil.getRegistrationId(app())));
	}

	/** Taps submit and gives the toast it shows, or null. */
	private String submitToast() {
		ShadowToast.reset();
		click(R.id.btn_submit);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void storedUpgradeShowsTheUpdateDialog() throws Exception {
		SharedPreferenceUtil.getInstance(app()).setAppUpgradeAvailable(true);
		open(personalInfo());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals(reg.getString(R.string.update_available_dialog_msz), shadowOf(update).getMessage());
	}

	@Test
	public void submitRefusesBadIdNoCountryShortOrUnconfirmedNumberAndUntickedAge() throws Exception {
		open(personalInfo());
		String badId = reg.getString(R.string.error_check_service_id, "Messenger PIN");
		type(R.id.service, "4F5E6D7");
		assertEquals(badId, submitToast());
		type(R.id.service, "4F5E6D7G");
		assertEquals(badId, submitToast());
		type(R.id.service, "4f5e6d7c");
		assertEquals(reg.getString(R.string.error_check_cntry_code), submitToast());
		pickCountry(R.id.country_code, "Sweden");
		type(R.id.mobile_no, "70123");
		type(R.id.cnfrm_mobile_no, "70123");
		assertEquals(reg.getString(R.string.error_check_mbn), submitToast());
		type(R.id.mobile_no, "701234");
		assertEquals(reg.getString(R.string.error_check_mbn), submitToast());
		type(R.id.cnfrm_mobile_no, "701234");
		assertEquals(reg.getString(R.string.error_age_check), submitToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void idTakenWithAnotherNumberIsRefusedByTheServer() throws Exception {
		registerOnServer(newUser("Sara Lind", "9A8B7C6D", "F", "0701234567", 631152000000L));
		open(personalInfo());
		fillAndSubmit("9A8B7C6D", "2025550143");
		waitUntil(() -> reg.getString(R.string.error_id_registered).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserDAO.getInstance(app()).isUserRegistered());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void pasteTermsAndBack() throws Exception {
		open(personalInfo().putExtra("intent_gplus_id", "110000000000000000001"));
		click(R.id.paste_pin);
		assertEquals(reg.getString(R.string.error_service_copy_id, "PIN", "Messenger"), ShadowToast.getTextOfLatestToast());
		((ClipboardManager) reg.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("pin", "4F5E6D7C"));
		click(R.id.paste_pin);
		assertEquals("4F5E6D7C", text(R.id.service));
		click(R.id.terms_box);
		assertEquals(TermsConditionActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		click(R.id.back);
		Intent back = shadowOf(reg).getNextStartedActivity();
		assertEquals(RegistrationPersonalInfoActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("110000000000000000001", back.getStringExtra("intent_gplus_id"));
		RegistrationPersonalInfoActivity form = Robolectric.buildActivity(RegistrationPersonalInfoActivity.class, back).setup().get();
		assertEquals("Anna", ((TextView) form.findViewById(R.id.first_name)).getText().toString());
	}

	@Test
	public void simCountryIsPresetAndEitherFieldPicksTheCountryForBoth() throws Exception {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("se");
		open(personalInfo());
		assertEquals("SE (+46)", text(R.id.country_code));
		assertEquals("SE (+46)", text(R.id.cnfrm_country_code));
		pickCountry(R.id.cnfrm_country_code, "United States");
		assertEquals("US (+1)", text(R.id.country_code));
		assertEquals("US (+1)", text(R.id.cnfrm_country_code));
	}

	/** A 400x300 PNG, as the gallery or the camera leaves it. */
	private static Uri photo(File file) throws IOException {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
		return Uri.fromFile(file);
	}

	private void photoOption(int button) {
		click(R.id.user_pic);
		DialogFragment options = (DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("tag_photo_option");
		options.getView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The editor that the picked photo went to, after its save; gives the editor's intent. */
	private Intent editAndSave() {
		IntentForResult edit = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(EditProfilePictureActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(103, edit.requestCode);
		EditProfilePictureActivity editor = Robolectric.buildActivity(EditProfilePictureActivity.class, edit.intent).setup().get();
		editor.findViewById(R.id.save).performClick();
		shadowOf(reg).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return edit.intent;
	}

	@Test
	public void galleryPhotoIsEditedShownAndRegistered() throws Exception {
		open(personalInfo());
		photoOption(R.id.buttonGallery);
		IntentForResult pick = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(104, pick.requestCode);
		Uri picked = photo(new File(app().getCacheDir(), "picked.png"));
		shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, editAndSave().getParcelableExtra("intent_image"));
		assertEquals(250, picture().getWidth());
		fillAndSubmit("4F5E6D7C", "2025550143");
		waitUntil(() -> UserDAO.getInstance(app()).isUserRegistered());
		assertEquals(250, ImageUtil.bytesToBitmap(serverPicture(UserDAO.getInstance(app()).getUserId())).getWidth());
	}

	/**
	 * Android 11+ has the media provider scan the camera's file:// output for apps that target
	 * older SDKs; this one answers the file's own Uri, as on the phones the app was made for.
	 */
	public static class NoMediaScanner extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraPhotoGoesToTheEditorAndRemoveBringsBackTheDefault() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(NoMediaScanner.class, MediaStore.AUTHORITY);
		open(personalInfo());
		photoOption(R.id.buttonCamera);
		IntentForResult camera = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(105, camera.requestCode);
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(shot.getPath()));
		shadowOf(reg).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot, editAndSave().getParcelableExtra("intent_image"));
		assertEquals(250, picture().getWidth());
		photoOption(R.id.buttonRemovePhoto);
		assertEquals(R.drawable.avatar_female, shadowOf(((ImageView) reg.findViewById(R.id.user_pic)).getDrawable()).getCreatedFromResId());
	}
}
