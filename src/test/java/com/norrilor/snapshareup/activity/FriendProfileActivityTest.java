/*
 * Checks FriendProfileActivity as it is reached from the pin book tabs, from the nearby grid and
 * through the profile's own buttons, against the local server. A test first taps a row or cell,
 * then builds the profile with Robolectric from the intent that tap started. Work that finishes in
 * the background is awaited through its toast or through the list's row count. The messenger app
 * is faked by registering a launcher activity in the shadow package manager.
 */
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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.tabs.FavoritesTab;
import com.norrilor.snapshareup.tabs.SuggestionTab;
import com.norrilor.snapshareup.utils.ShowAlertDialog;
import com.norrilor.snapshareup.utils.image.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendProfileActivityTest extends PeopleTestCase {

	private static String text(FriendProfileActivity profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	/** The profile of the first contact of the list. */
	private static FriendProfileActivity openProfile(ServicePinBookTabActivity tabs, ListView list) {
		// The click makes the tabs screen start the profile. opened yields that intent for
		// FriendProfileActivity, and a new activity is built from it.
		list.performItemClick(null, 2, 0);
		return Robolectric.buildActivity(FriendProfileActivity.class, opened(tabs, FriendProfileActivity.class)).setup().get();
	}

	private static void waitForToast(int text) throws Exception {
		waitUntil(() -> app().getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void profileOfASuggestionAddedAndRemovedAgain() throws Exception {
		User me = signIn(person("Prof Me", "M", 30, "NO"));
		User nina = person("Nina Prof", "F", 28, "NO");
		favourite(nina, me);
		ServicePinBookTabActivity tabs = openTabs(2);
		ListView favourites = list(tabs, FavoritesTab.class), suggestions = list(tabs, SuggestionTab.class);
		// The test waits for Nina's suggestion row to appear before tapping it.
		waitForRows(suggestions, 1);

		FriendProfileActivity profile = openProfile(tabs, suggestions);
		assertEquals("Nina Prof", text(profile, R.id.user_profile_name));
		assertEquals("Hi", text(profile, R.id.user_status_message));
		assertEquals("28/F", text(profile, R.id.user_age_gender_content));
		assertEquals("Norway", text(profile, R.id.user_country_content));
		assertEquals(nina.getSocialId(), text(profile, R.id.user_service_id_content));
		assertEquals(app().getString(R.string.favorite), text(profile, R.id.favorite_text));
		// A suggestion's profile hides the block menu and sets no click listener on the picture.
		assertEquals(View.GONE, profile.findViewById(R.id.block_menu).getVisibility());
		assertFalse(profile.findViewById(R.id.user_pic).hasOnClickListeners());
		// Adding shows the success toast and closes the profile, after which the favourites tab
		// gains the row. The second profile, opened from favourites, offers removal instead.
		profile.findViewById(R.id.button_favorite).performClick();
		waitForToast(R.string.successfully_added);
		assertTrue(profile.isFinishing());
		waitForRows(favourites, 1);

		profile = openProfile(tabs, favourites);
		assertEquals(app().getString(R.string.unfavorite), text(profile, R.id.favorite_text));
		profile.findViewById(R.id.button_favorite).performClick();
		waitForToast(R.string.successfully_removed);
		assertTrue(profile.isFinishing());
		waitForRows(favourites, 0);
	}

	@Test
	public void blockClosesTheProfileAndBlockingAgainSaysAlreadyBlocked() throws Exception {
		User me = signIn(person("Block Me", "M", 30, "FI"));
		User rude = person("Rude Block", "F", 30, "FI");
		PickAPinActivity nearby = openNearby(openTabs(0));
		GridView grid = (GridView) nearby.findViewById(R.id.gridView);
		waitForCells(grid, 1);
		grid.performItemClick(null, 0, 0);
		Intent intent = nextStarted(nearby);
		// Each round builds a new profile from the same intent. The first block succeeds and
		// finishes the screen; the second gets the already-blocked answer, and the screen stays
		// open.
		for (int answer : new int[] { R.string.successfully_block, R.string.already_block }) {
			FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class, intent).setup().get();
			// The block item sits in a menu that the action bar's option button opens, so that
			// menu must be shown first.
			profile.getSupportActionBar().getCustomView().findViewById(R.id.menu_option).performClick();
			assertEquals(View.VISIBLE, profile.findViewById(R.id.menu).getVisibility());
			profile.findViewById(R.id.block_menu).performClick();
			waitForToast(answer);
			assertEquals(answer == R.string.successfully_block, profile.isFinishing());
		}
		assertTrue(server.isBlocked(me.getUserId(), rude.getUserId()));
	}

	/** Installs the messenger app with its launcher screen. */
	private static ComponentName installMessenger() {
		// The package name comes from the app config, and the launcher is that package plus
		// ".Main". Giving it the main action and launcher category lets a launch intent for the
		// package resolve to it.
		String messenger = ShareupApp.getConfigValueFromKey("package_name_service");
		ComponentName launcher = new ComponentName(messenger, messenger + ".Main");
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, main);
		return launcher;
	}

	private static String clipboard() {
		ClipData clip = ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		// Returns null while nothing has been copied, so an untouched clipboard can be told apart
		// from a copied text.
		return clip == null ? null : clip.getItemAt(0).getText().toString();
	}

	@Test
	public void theLaunchDialogLaunchesTheMessengerOnlyWhenTapped() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ShowAlertDialog.alertDialogForServiceLaunch(screen, null, "Copy?", "ABCD1234");
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // no link dialog before an answer
		ComponentName launcher = installMessenger();
		AlertDialog launch = ShowAlertDialog.alertDialogForServiceLaunch(screen, null, "Copy?", "ABCD1234");
		// The dialog alone starts and copies nothing. Only its negative button launches the
		// messenger and copies the given text, once the main looper has idled.
		assertNull(nextStarted(screen));
		assertNull(clipboard());
		launch.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(launcher, nextStarted(screen).getComponent());
		assertEquals("ABCD1234", clipboard());
	}

	@Test
	public void copyShareMessageAndPicture() throws Exception {
		User me = signIn(person("Copy Me", "M", 30, "DK"));
		User olga = person("Olga Copy", "F", 30, "DK");
		olga.setAvatar(png(30, 20));
		favourite(me, registerOnServer(olga));
		ServicePinBookTabActivity tabs = openTabs(1);
		ListView favourites = list(tabs, FavoritesTab.class);
		waitForRows(favourites, 1);
		String id = olga.getUserId();
		// The profile is opened only once the image loader's memory cache holds Olga's picture.
		waitUntil(() -> ImageLoader.getInstance(app()).getBitmapFromMemoryCache(id) != null);
		FriendProfileActivity profile = openProfile(tabs, favourites);

		// With no messenger installed, the copy button only shows an alert. After the install, the
		// same button launches the messenger and copies Olga's social id.
		profile.findViewById(R.id.button_copy_pin).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ComponentName launcher = installMessenger();
		profile.findViewById(R.id.button_copy_pin).performClick();
		assertEquals(launcher, nextStarted(profile).getComponent());
		assertEquals(olga.getSocialId(), clipboard());

		// Sharing needs a yes in the fragment tagged "tag_confirmation_dialog". Idling before the
		// tap lets that fragment show, and idling after it lets the chooser start.
		profile.findViewById(R.id.share_menu).performClick();
		idle();
		profile.getSupportFragmentManager().findFragmentByTag("tag_confirmation_dialog").getView()
				.findViewById(R.id.buttonYes).performClick();
		idle();
		Intent share = nextStarted(profile);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("\"" + olga.getSocialId() + "\"") && text.contains("\"Olga Copy\""));

		// The message button passes a Contact with Olga's id to MessageActivity, and the picture
		// opens FriendPhotoActivity with her id under "intent_user_id".
		profile.findViewById(R.id.button_message).performClick();
		Contact friend = (Contact) opened(profile, MessageActivity.class).getSerializableExtra("open_friend_profile");
		assertEquals(id, friend.getUserId());

		profile.findViewById(R.id.user_pic).performClick();
		assertEquals(id, opened(profile, FriendPhotoActivity.class).getStringExtra("intent_user_id"));
	}
}
