/*
 * Drives the profile screen of the signed-in user through display, editing, cancelling,
 * accessibility mode and a refused save. The edit helper opens a fresh screen, switches it to edit
 * mode and fills name, status and visibility without saving, so each test decides whether to tap
 * save or cancel. Results are checked in three places: the views, the local user row read through
 * UserDAO, and the contact detail the test server returns.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dao.MutualDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyProfileActivityTest extends ScreenTestCase {

	/**
	 * Builds a new screen each call, so values typed into an earlier screen never carry over; the
	 * caller still has to tap save or cancel.
	 */
	private static MyProfileActivity edit(String name, String status, int visibility) {
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		// Tapping edit_name puts the screen into edit mode before the fields are filled.
		a.findViewById(R.id.edit_name).performClick();
		((TextView) a.findViewById(R.id.user_name_content)).setText(name);
		((TextView) a.findViewById(R.id.user_status_message)).setText(status);
		((Spinner) a.findViewById(R.id.user_pin_visibility_content)).setSelection(visibility);
		return a;
	}

	@Test
	public void showsStoredUserAndSavesEditedProfileOnServer() throws Exception {
		// Subtracting one day and then 30 years dates the birthday to yesterday 30 years ago, so
		// the user has just turned 30 and the age field must read "30/F", not 29.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.DATE, -1);
		born.add(Calendar.YEAR, -30);
		User me = signIn(newUser("Ann", "ABCD1234", "F", "0701234567", born.getTimeInMillis()));
		Contact friend = new Contact();
		friend.setName("Bo");
		friend.setSocialId("PIN");
		// One mutual contact stored gives the "1 Mutual friends" count below.
		MutualDAO.getInstance(app()).insertOrReplace(new ArrayList<Contact>(Arrays.asList(friend)));
		// The same Contact object is stored twice under user ids 7 and 8, which yields two
		// favourite rows and the "2 Favourites" count.
		for (String id : new String[] { "7", "8" }) {
			friend.setUserId(id);
			FavoritesDAO.getInstance(app()).insertContact(friend);
		}
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		// Lets the work the screen posts on start run, so the favourite and mutual counts are
		// filled before they are read.
		idle();
		assertEquals(Arrays.asList("Ann", "Hi", "30/F", "Sweden", "ABCD1234", "0701234567", "2 Favourites", "1 Mutual friends"),
				Arrays.asList(text(a, R.id.user_name_content), text(a, R.id.user_status_message),
						text(a, R.id.user_age_gender_content), text(a, R.id.user_country_content),
						text(a, R.id.user_service_id_content), text(a, R.id.user_phone_number_content),
						text(a, R.id.user_favorites), text(a, R.id.user_mutuals)));
		// Position 2 is the visibility stored for the signed-in user; the edits below pick 0,
		// which is saved as FRIENDS.
		assertEquals(2, ((Spinner) a.findViewById(R.id.user_pin_visibility_content)).getSelectedItemPosition());
		assertEquals(View.GONE, a.findViewById(R.id.save_cancel_layout).getVisibility());

		// Saving waits for the success toast and then checks both copies: the local user row and
		// the server's contact detail for the same user id.
		edit("Anna", "Busy", 0).findViewById(R.id.save).performClick();
		waitForToast(R.string.successfully_updated);
		User stored = UserDAO.getInstance(app()).getUserWithOutFriendList();
		assertEquals("Anna Busy FRIENDS", stored.getName() + " " + stored.getStatusMessage() + " " + stored.getVisibility());
		JSONObject onServer = new JSONObject(StreamUtility.getJSONStringFromResponse(WebServiceUtils.getContactDetail(me.getUserId())));
		assertEquals("Anna Busy", onServer.getString("name") + " " + onServer.getString("statusMessage"));
	}

	@Test
	public void cancelRestoresAndUnchangedSaveSendsNothing() throws Exception {
		signInAnn();
		MyProfileActivity a = edit("Anna", "Busy", 0);
		assertTrue(a.findViewById(R.id.save_cancel_layout).isShown());
		a.findViewById(R.id.cancel).performClick();
		assertEquals("Ann Hi", text(a, R.id.user_name_content) + " " + text(a, R.id.user_status_message));
		assertEquals(View.GONE, a.findViewById(R.id.save_cancel_layout).getVisibility());

		// Name, status and visibility equal the stored ones, so this save has no change to send.
		a = edit("Ann", "Hi", 2);
		a.findViewById(R.id.save).performClick();
		assertNull(ShadowDialog.getLatestDialog()); // UpdateUserTask shows its progress dialog at once
		assertEquals(View.GONE, a.findViewById(R.id.save_cancel_layout).getVisibility());
	}

	@Test
	public void withAccessibilityOnTheScreenOpensAndCancelsToReadOnly() throws Exception {
		signInAnn();
		// Turns on the shadowed AccessibilityManager before the screen is built, so the screen
		// starts with accessibility already enabled.
		shadowOf((AccessibilityManager) app().getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		idle(); // the spinner's deferred callback of the visibility set on resume
		assertEquals(View.GONE, a.findViewById(R.id.save_cancel_layout).getVisibility());
		a.findViewById(R.id.edit_status).performClick();
		a.findViewById(R.id.cancel).performClick();
		// Runs what the cancel posted before checking that the save/cancel bar stays hidden.
		idle();
		assertEquals(View.GONE, a.findViewById(R.id.save_cancel_layout).getVisibility());
	}

	@Test
	public void refusedUpdateShowsErrorAndKeepsStoredProfile() throws Exception {
		// The user is stored only locally under a hash the test server does not know, so the
		// server refuses the update; the stored name must stay "Ann" afterwards.
		User stranger = newUser("Ann", "ABCD1234", "F", "0701234567", 0);
		stranger.setUserHash("not-known-to-the-server");
		stranger.setVisibility("PUBLIC");
		UserDAO.getInstance(app()).addUser(stranger);
		edit("Anna", "Hi", 2).findViewById(R.id.save).performClick();
		waitForToast(R.string.error_update);
		assertEquals("Ann", UserDAO.getInstance(app()).getUserName());
	}
}
