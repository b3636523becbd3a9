package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.FakeContacts;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;
import com.norrilor.snapshareup.service.ContactSaveThread;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

import java.util.Arrays;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareActivityTest extends ScreenTestCase {

	private ShareActivity open() throws Exception {
		signIn(newUser("Ann", "ABCD1234", "F", "0701234567", 0));
		FakeContacts.install().add("Bo Berg", "0702222222", "bo@example.com").add("Cy Cole", "0703333333", null)
				.add("Di Dahl", "0704444444", null);
		new ContactSaveThread(app()).start();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPreferenceUtil.getInstance(app()).isContactsSaved();
			}
		});
		final ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(a).getCount() == 3;
			}
		});
		return a;
	}

	private static ListView list(ShareActivity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	private static View row(ShareActivity a, int position) {
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static boolean shareShown(ShareActivity a) {
		return shadowOf(a).getOptionsMenu().findItem(R.id.action_share).isVisible();
	}

	@Test
	public void invitesCheckedContacts() throws Exception {
		ShareActivity a = open();
		assertEquals("Bo Berg 0702222222", text(row(a, 0), R.id.text_name) + " " + text(row(a, 0), R.id.text_number));
		assertFalse(shareShown(a));
		row(a, 0).findViewById(R.id.checkBox).performClick();
		row(a, 2).findViewById(R.id.checkBox).performClick();
		assertTrue(shareShown(a));

		int before = server.invites().size();
		shadowOf(a).clickMenuItem(R.id.action_share);
		tapInDialog(a, "tag_confirmation_dialog", R.id.buttonYes);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList("text/plain", "Join me", "Join me on Messenger and share your ID."),
				Arrays.asList(invite.getType(), invite.getStringExtra(Intent.EXTRA_SUBJECT), invite.getStringExtra(Intent.EXTRA_TEXT)));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.invites().size() > before;
			}
		});
		LocalServer.Invite sent = server.invites().get(before);
		assertEquals("0701234567", sent.userNumber);
		assertEquals(Arrays.asList("0702222222", "0704444444"), sent.friendsNumbers);
		assertFalse(((CheckBox) row(a, 0).findViewById(R.id.checkBox)).isChecked());
		assertFalse(shareShown(a));
	}

	@Test
	public void nameFilterUncheckAndNoKeepTheChoice() throws Exception {
		ShareActivity a = open();
		Menu menu = shadowOf(a).getOptionsMenu();
		((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search))).setQuery("CY", false);
		idle();
		assertEquals(1, list(a).getCount());
		row(a, 0).findViewById(R.id.checkBox).performClick();
		row(a, 0).findViewById(R.id.checkBox).performClick();
		assertFalse(shareShown(a));
		row(a, 0).findViewById(R.id.checkBox).performClick();

		int before = server.invites().size();
		shadowOf(a).clickMenuItem(R.id.action_share);
		tapInDialog(a, "tag_confirmation_dialog", R.id.buttonNo);
		assertTrue(shareShown(a));
		assertTrue(((CheckBox) row(a, 0).findViewById(R.id.checkBox)).isChecked());
		assertEquals(before, server.invites().size());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
