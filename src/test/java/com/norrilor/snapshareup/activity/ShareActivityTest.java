/*
 * Checks the invite screen. Three fake phone contacts are saved into the app by
 * `ContactSaveThread`, the screen lists them, and checking boxes shows the share item. Confirming
 * posts an invite with the checked numbers to the local server, opens a chooser with the invite
 * text and clears the checks. Answering No keeps the checks and sends nothing.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.norrilor.snapshareup.FakeContacts;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;
import com.norrilor.snapshareup.service.ContactSaveThread;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

import java.util.Arrays;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareActivityTest extends ScreenTestCase {

	private ShareActivity a;

	/**
	 * The save runs on its own thread, so the test waits for the saved flag and then again until
	 * the adapter shows all three contacts.
	 */
	private void open() throws Exception {
		signInAnn();
		FakeContacts.install().add("Bo Berg", "0702222222", null).add("Cy Cole", "0703333333", null).add("Di Dahl",
				"0704444444", null);
		new ContactSaveThread(app()).start();
		waitUntil(() -> SharedPreferenceUtil.getInstance(app()).isContactsSaved());
		a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		waitUntil(() -> list().getCount() == 3);
	}

	private ListView list() {
		return (ListView) a.findViewById(R.id.listView);
	}

	private CheckBox box(int position) {
		// Builds a fresh row view with no recycled view, so the checkbox reflects the adapter's
		// current state for that position; clicking it changes that state.
		return (CheckBox) list().getAdapter().getView(position, null, list()).findViewById(R.id.checkBox);
	}

	private boolean shareShown() {
		return shadowOf(a).getOptionsMenu().findItem(R.id.action_share).isVisible();
	}

	@Test
	public void invitesCheckedContacts() throws Exception {
		open();
		View first = list().getAdapter().getView(0, null, list());
		assertEquals("Bo Berg 0702222222", text(first, R.id.text_name) + " " + text(first, R.id.text_number));
		// The share item stays hidden until at least one box is checked.
		assertFalse(shareShown());
		box(0).performClick();
		box(2).performClick();
		assertTrue(shareShown());

		// Counting invites first means the new invite is found at index `before`, whatever earlier
		// tests left on the server.
		int before = server.invites().size();
		shadowOf(a).clickMenuItem(R.id.action_share);
		tapInDialog(a, "tag_confirmation_dialog", R.id.buttonYes);
		Intent invite = chosen(a);
		assertEquals(Arrays.asList("text/plain", "Join me", "Join me on Messenger and share your ID."), Arrays.asList(
				invite.getType(), invite.getStringExtra(Intent.EXTRA_SUBJECT), invite.getStringExtra(Intent.EXTRA_TEXT)));
		waitUntil(() -> server.invites().size() > before);
		LocalServer.Invite sent = server.invites().get(before);
		// The signed-in user's number is followed by the numbers of rows 0 and 2 in list order;
		// row 1 was not checked.
		assertEquals("0701234567 [0702222222, 0704444444]", sent.userNumber + " " + sent.friendsNumbers);
		// After a confirmed share every check is cleared and the share item is hidden again.
		assertFalse(box(0).isChecked() || box(2).isChecked() || shareShown());
	}

	@Test
	public void nameFilterUncheckAndNoKeepTheChoice() throws Exception {
		open();
		SearchView search = (SearchView) MenuItemCompat.getActionView(shadowOf(a).getOptionsMenu().findItem(R.id.action_search));
		// The uppercase query still matches one contact; `idle` runs the main looper so the filter
		// is applied before counting.
		search.setQuery("CY", false);
		idle();
		assertEquals(1, list().getCount());
		box(0).performClick();
		// Checking and then unchecking the only visible row hides the share item again.
		box(0).performClick();
		assertFalse(shareShown());

		box(0).performClick();
		int before = server.invites().size();
		shadowOf(a).clickMenuItem(R.id.action_share);
		tapInDialog(a, "tag_confirmation_dialog", R.id.buttonNo);
		// Answering No keeps the check, the share item, and starts no chooser or invite.
		assertTrue(shareShown() && box(0).isChecked());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(before, server.invites().size());
	}
}
