package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends ScreenTestCase {

	private static Intent tap(SettingActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the screen that the intent names, and gives its text. */
	private static String screenText(Intent intent, Class<? extends Activity> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return text(Robolectric.buildActivity(screen, intent).setup().get(), R.id.text).trim();
	}

	@Test
	public void supportMailAboutPrivacyAndTerms() throws Exception {
		signIn(newUser("Ann", "ABCD1234", "F", "0701234567", 0));
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Intent mail = tap(a, 0);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertArrayEquals(new String[] { "support@snapshareup.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Messenger feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		Intent about = tap(a, 1);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("Version 1.0 (build 1)", text(aboutScreen, R.id.text_version));
		aboutScreen.findViewById(R.id.back).performClick();
		assertTrue(aboutScreen.isFinishing());

		String privacy = screenText(tap(a, 2), PrivacyPolicyActivity.class);
		assertTrue(privacy, privacy.startsWith("We store your PIN only to show it to the people you choose."));
		assertTrue(privacy, privacy.contains("Messenger is not connected to this app.") && privacy.contains("never sell your Messenger PIN"));
		String terms = screenText(tap(a, 3), TermsConditionActivity.class);
		assertTrue(terms, terms.startsWith("1. This app is not made by Messenger."));
		assertTrue(terms, terms.contains("Do not collect Messenger PINs of other people") && terms.endsWith("agree to share your PIN."));
	}

	@Test
	public void supportWithoutMailAppShowsToast() throws Exception {
		signIn(newUser("Ann", "ABCD1234", "F", "0701234567", 0));
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(app()).checkActivities(true);
		assertEquals(null, tap(a, 0));
		assertEquals(a.getString(R.string.no_email_clients), ShadowToast.getTextOfLatestToast());
	}
}
