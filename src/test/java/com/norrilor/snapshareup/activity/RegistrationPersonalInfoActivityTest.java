/*
 * Tests the first registration step, which collects name, birth date, gender and email by hand or
 * from a Google or Facebook sign-in and passes them to RegistrationActivity as extras. The helpers
 * type into fields and tap views, running the main looper after each tap so the dialogs, toasts
 * and started activities they post can be asserted. Google sign-in is completed by answering the
 * resolution activity by hand. Facebook sign-in runs against the test server, whose account
 * properties some tests change and restore in finally.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.common.SignInResolutionActivity;
import com.google.android.gms.common.StandInGoogleAccount;
import com.norrilor.snapshareup.AppTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationPersonalInfoActivityTest extends AppTestCase {

	private RegistrationPersonalInfoActivity form;

	private void open() {
		form = Robolectric.buildActivity(RegistrationPersonalInfoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		form.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the date dialog from the dob field, sets the date and confirms with the positive
	 * button; the month is zero-based as in Calendar.
	 */
	private void pickDate(int year, int month, int day) {
		click(R.id.dob);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void filledFormOpensRegistrationWithAllValues() {
		open();
		// The spaces around the first name are trimmed before it is passed on as "Anna".
		type(R.id.first_name, " Anna ");
		type(R.id.last_name, "Berg");
		pickDate(1990, Calendar.JULY, 15);
		assertEquals("15 / 07 / 1990", text(R.id.dob));
		click(R.id.female);
		type(R.id.field_email, "anna.berg@example.com");
		click(R.id.buttonNext);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Anna", next.getStringExtra("intent_name"));
		assertEquals("Berg", next.getStringExtra("intent_lname"));
		// The birth date is passed as the millis of local midnight of the picked day.
		assertEquals(new GregorianCalendar(1990, Calendar.JULY, 15).getTimeInMillis(), next.getLongExtra("intent_dob", 0));
		assertEquals("F", next.getStringExtra("intent_gender"));
		assertArrayEquals(new String[] { "anna.berg@example.com" }, next.getStringArrayExtra("intent_email"));
	}

	@Test
	public void nextRefusesShortNameEmptyDateUnder13AndBadEmail() {
		open();
		// "Al " is only two letters once trimmed and is refused, while four-letter "Alva" passes.
		type(R.id.first_name, "Al ");
		type(R.id.field_email, "al@example.com");
		click(R.id.buttonNext);
		// The checks run in order name, date, age, email, so each fix uncovers the next error even
		// though an email was typed from the start.
		assertEquals(form.getString(R.string.error_check_name), ShadowToast.getTextOfLatestToast());
		type(R.id.first_name, "Alva");
		click(R.id.buttonNext);
		assertEquals(form.getString(R.string.error_check_date), ShadowToast.getTextOfLatestToast());
		// Going back 13 years and then forward one day puts the 13th birthday tomorrow, so the
		// user is still 12 and refused.
		Calendar twelve = Calendar.getInstance();
		twelve.add(Calendar.YEAR, -13);
		twelve.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(twelve.get(Calendar.YEAR), twelve.get(Calendar.MONTH), twelve.get(Calendar.DAY_OF_MONTH));
		click(R.id.buttonNext);
		assertEquals(form.getString(R.string.error_age_below13), ShadowToast.getTextOfLatestToast());
		pickDate(1990, Calendar.JULY, 15);
		// An address without a dot after the "@" is refused.
		type(R.id.field_email, "al@example");
		click(R.id.buttonNext);
		assertEquals(form.getString(R.string.error_check_email), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	private void signInGoogle() {
		click(R.id.google_plus);
		// The Google button first starts the sign-in resolution activity for result; answering it
		// with RESULT_OK finishes the sign-in.
		Intent resolution = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(SignInResolutionActivity.class.getName(), resolution.getComponent().getClassName());
		shadowOf(form).receiveResult(resolution, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int icon(int id) {
		// Resource id the button's drawable was created from, which shows the icon swapped in
		// after sign-in.
		return shadowOf(((ImageView) form.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The word laid over the button's placeholder art. */
	private String word(int id) {
		// The word is the second child of the button's parent layout.
		return ((TextView) ((ViewGroup) form.findViewById(id).getParent()).getChildAt(1)).getText().toString();
	}

	@Test
	public void googleButtonFillsTheFormFromTheSignedInAccount() {
		open();
		signInGoogle();
		// The form is filled from the test Google account: name, birth date, email and the male
		// radio button.
		assertEquals("Bruno", text(R.id.first_name));
		assertEquals("Costa", text(R.id.last_name));
		assertEquals("21 / 03 / 1988", text(R.id.dob));
		assertEquals("bruno.costa@example.com", text(R.id.field_email));
		assertEquals(true, ((RadioButton) form.findViewById(R.id.male)).isChecked());
		assertEquals(R.drawable.up_ic_google_right, icon(R.id.google_plus));
		assertEquals("Google", word(R.id.google_plus));
		click(R.id.buttonNext);
		Intent next = shadowOf(form).getNextStartedActivity();
		// The Google id and a 200 px picture URL under the test server's Graph root are passed on
		// as extras.
		assertEquals("110000000000000000001", next.getStringExtra("intent_gplus_id"));
		assertEquals(server.graphRoot() + "110000000000000000001/picture?sz=200", next.getStringExtra("intent_avatar"));
	}

	private void signInFacebook() throws Exception {
		click(R.id.facebook);
		// Facebook sign-in completes in the background, so the test waits until the first name is
		// filled.
		waitUntil(() -> text(R.id.first_name).length() > 0);
	}

	@Test
	public void facebookProfileWithoutGenderFillsTheFormWithMale() throws Exception {
		// Removes the gender from the Facebook profile and restores the old value in finally, so
		// later tests see the full profile.
		String gender = server.setAccountProperty("facebook.gender", null);
		try {
			open();
			signInFacebook();
			assertEquals(true, ((RadioButton) form.findViewById(R.id.male)).isChecked());
			// The sign-in's progress dialog is closed once the form is filled.
			assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.setAccountProperty("facebook.gender", gender);
		}
	}

	@Test
	public void facebookRefusingTheTokenEndsTheSignInSoItCanBeTriedAgain() throws Exception {
		// The server expects another token, so the one the app sends is refused; the old value is
		// restored before trying again.
		String token = server.setAccountProperty("facebook.access_token", "another-token");
		try {
			open();
			click(R.id.facebook);
			// A refused token must clear the stored token and close the dialog, which lets the
			// second attempt start from scratch.
			waitUntil(() -> SharedPreferenceUtil.getInstance(app()).getFBAccessToken(null) == null
					&& !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.setAccountProperty("facebook.access_token", token);
		}
		signInFacebook();
		assertEquals("Anna", text(R.id.first_name));
	}

	@Test
	public void facebookButtonFillsTheFormAndBackSignsOutOfBoth() throws Exception {
		open();
		signInFacebook();
		assertEquals("standin-facebook-token", SharedPreferenceUtil.getInstance(app()).getFBAccessToken(null));
		assertEquals("Anna", text(R.id.first_name));
		assertEquals("Berg", text(R.id.last_name));
		assertEquals("15 / 07 / 1990", text(R.id.dob));
		assertEquals("anna.berg@example.com", text(R.id.field_email));
		assertEquals(true, ((RadioButton) form.findViewById(R.id.female)).isChecked());
		assertEquals(R.drawable.up_ic_facebook_right, icon(R.id.facebook));
		assertEquals("Facebook", word(R.id.facebook));
		// Signing in with Google too means that back must end both sign-ins, which the three
		// checks below confirm.
		signInGoogle();
		form.onBackPressed();
		assertEquals(false, StandInGoogleAccount.isSignedIn());
		assertEquals(true, Session.getActiveSession().isClosed());
		assertNull(SharedPreferenceUtil.getInstance(app()).getFBAccessToken(null));
	}
}
