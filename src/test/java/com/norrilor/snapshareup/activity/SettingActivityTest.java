/*
 * Taps rows of the settings list and checks the intent each row starts: row 0 sends a support
 * mail, and rows 1 to 3 open the about, privacy and terms screens. Those screens are then built
 * from the tapped intents and their texts are checked. The settings screen is created on the first
 * tap and reused, so each test signs in only once.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends ScreenTestCase {

	private SettingActivity settings;

	/**
	 * Builds the screen only on the first call, then returns the next activity the tap started, or
	 * null if nothing started.
	 */
	private Intent tap(int position) throws Exception {
		if (settings == null) {
			signInAnn();
			settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		}
		tapItem((ListView) settings.findViewById(R.id.listView), position);
		return shadowOf(settings).getNextStartedActivity();
	}

	/** Opens the screen that the intent names. */
	private static <T extends Activity> T open(Intent intent, Class<T> screen) {
		// Checks that the intent names the expected screen before building it, and the screen is
		// built with that intent so its extras reach it.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void supportMailAboutPrivacyAndTerms() throws Exception {
		Intent mail = tap(0);
		assertEquals(Intent.ACTION_SENDTO + " mailto: Messenger feedback", mail.getAction() + " " + mail.getDataString() + " "
				+ mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "support@snapshareup.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		AboutActivity about = open(tap(1), AboutActivity.class);
		assertEquals("Version 1.0 (build 1)", text(about, R.id.text_version));
		about.findViewById(R.id.back).performClick();
		// The back button finishes the about screen instead of starting another one.
		assertTrue(about.isFinishing());

		// The texts are trimmed so that leading or trailing whitespace in the resource does not
		// affect the start and end checks.
		String privacy = text(open(tap(2), PrivacyPolicyActivity.class), R.id.text).trim();
		assertTrue(privacy, privacy.startsWith("We store your PIN only to show it to the people you choose."));
		assertTrue(privacy, privacy.contains("Messenger is not connected") && privacy.contains("never sell your Messenger PIN"));
		String terms = text(open(tap(3), TermsConditionActivity.class), R.id.text).trim();
		assertTrue(terms, terms.startsWith("1. This app is not made by Messenger."));
		assertTrue(terms, terms.contains("collect Messenger PINs of other") && terms.endsWith("agree to share your PIN."));
	}

	@Test
	public void supportWithoutMailAppShowsToast() throws Exception {
		// With activity checking on, Robolectric starts nothing that no installed app resolves, so
		// the mail intent fails, `tap` returns null and the screen shows a toast instead.
		shadowOf(app()).checkActivities(true);
		assertNull(tap(0));
		assertEquals(app().getString(R.string.no_email_clients), toast());
	}
}
