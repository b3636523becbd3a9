/*
 * Checks the favourites tab (tab 1) of the tab activity. Its rows come from the server, including
 * a phone contact whom the server makes a favourite, and avatars load into the rows. A tap opens
 * the friend's profile with deletion allowed. Rows already in the database show first, until a
 * pull-to-refresh replaces them with the server's list.
 */
package com.norrilor.snapshareup.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.dao.ContactDAO;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;

import java.util.ArrayList;

import org.junit.Test;

public class FavoritesTabTest extends PeopleTestCase {

	@Test
	public void favouritesComeFromTheServerWithPhoneContactsAndAvatars() throws Exception {
		User me = signIn(person("Fav Me", "M", 30, "PL"));
		User olga = person("Olga Fav", "F", 30, "PL");
		olga.setAvatar(png(30, 20));
		// Olga is a favourite on the server before the tab opens.
		favourite(me, registerOnServer(olga));
		// a new phone contact: registered, so the server makes her a favourite
		Contact petra = new Contact();
		petra.setName("Petra");
		// The phone entry carries a registered person's number under another name, and the row
		// later shows the server's name "Petra Fav", not "Petra".
		petra.setMobileNumber(person("Petra Fav", "F", 30, "PL").getMobileNumber());
		ArrayList<Contact> phoneBook = new ArrayList<Contact>();
		phoneBook.add(petra);
		ContactDAO.getInstance(app()).insertOrUpdatesContacts(phoneBook, 0);

		ServicePinBookTabActivity tabs = openTabs(1);
		ListView list = list(tabs, FavoritesTab.class);
		waitForRows(list, 2);
		// Rows start at list position 2, as the one-row case below shows, so position 3 is the
		// second row.
		assertEquals("Petra Fav", ((Contact) list.getItemAtPosition(3)).getName());
		assertEquals(2, FavoritesDAO.getInstance(app()).getAll().size());
		// Once the favourites have loaded, no contact is left new.
		assertTrue(ContactDAO.getInstance(app()).getNewContacts().isEmpty());
		// Olga's avatar is 30 pixels wide, so a 30-wide picture in the first row shows that her
		// avatar was loaded there.
		waitUntil(() -> list.getChildAt(2) != null && pictureWidth(list.getChildAt(2).findViewById(R.id.imageViewFriend)) == 30);

		// Child 2 is the first row, which holds Olga.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent profile = nextStarted(tabs);
		assertEquals("Olga Fav", ((Contact) profile.getSerializableExtra("open_friend_profile")).getName());
		// A profile opened from favourites allows deletion.
		assertTrue(profile.getBooleanExtra("intent_enable_delete", false));
	}

	@Test
	public void databaseFirstThenPullToRefreshFromTheServer() throws Exception {
		User me = signIn(person("Fav Me2", "F", 30, "PL"));
		favourite(me, person("Fresh Fav", "M", 30, "PL"));
		Contact stale = new Contact();
		stale.setName("Stale Fav");
		// The social id is set by hand, so this row exists only in the local table and not on the
		// server.
		stale.setSocialId("5A1E0000");
		FavoritesDAO.getInstance(app()).insertContact(stale);
		ListView list = list(openTabs(1), FavoritesTab.class);
		waitForRows(list, 1);
		// Before the refresh the tab shows what the database holds.
		assertEquals("Stale Fav", ((Contact) list.getItemAtPosition(2)).getName());
		pullToRefresh(list);
		assertEquals("Fresh Fav", ((Contact) list.getItemAtPosition(2)).getName());
		// The refresh replaced the table rather than adding to it, so only the server's favourite
		// is left.
		assertEquals(1, FavoritesDAO.getInstance(app()).getAll().size());
		assertEquals("Fresh Fav", FavoritesDAO.getInstance(app()).getAll().get(0).getName());
	}
}
