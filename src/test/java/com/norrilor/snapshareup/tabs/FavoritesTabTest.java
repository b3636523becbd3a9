package com.norrilor.snapshareup.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.activity.FriendProfileActivity;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.dao.ContactDAO;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

public class FavoritesTabTest extends PeopleTestCase {

	private static Contact phoneContact(User user) {
		Contact contact = new Contact();
		contact.setName(user.getName());
		contact.setMobileNumber(user.getMobileNumber());
		return contact;
	}

	@Test
	public void favouritesComeFromTheServerWithPhoneContactsAndAvatars() throws Exception {
		User me = signIn(person("Fav Me", "M", 30, "PL"));
		User olga = person("Olga Fav", "F", 30, "PL");
		olga.setAvatar(png(30, 20));
		olga = registerOnServer(olga);
		favourite(me, olga);
		User petra = person("Petra Fav", "F", 30, "PL");
		ContactDAO.getInstance(app()).insertOrUpdatesContacts(new ArrayList<Contact>(Arrays.asList(phoneContact(petra))), 0);

		ServicePinBookTabActivity tabs = openTabs(1);
		final ListView list = list(tabs, FavoritesTab.class);
		waitForRows(list, 2);
		assertEquals(2, FavoritesDAO.getInstance(app()).getAll().size());
		assertTrue(ContactDAO.getInstance(app()).getNewContacts().isEmpty());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View row = list.getChildAt(2);
				return row != null && ((ImageView) row.findViewById(R.id.imageViewFriend)).getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageViewFriend)).getDrawable()).getBitmap().getWidth() == 30;
			}
		});

		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent profile = nextStarted(tabs);
		assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("Olga Fav", ((Contact) profile.getSerializableExtra("open_friend_profile")).getName());
		assertTrue(profile.getBooleanExtra("intent_enable_delete", false));
	}

	@Test
	public void databaseFirstThenPullToRefreshFromTheServer() throws Exception {
		User me = signIn(person("Fav Me2", "F", 30, "PL"));
		favourite(me, person("Fresh Fav", "M", 30, "PL"));
		FavoritesDAO.getInstance(app()).insertContact(contact(person("Stale Fav", "M", 30, "PL")));

		ListView list = list(openTabs(1), FavoritesTab.class);
		waitForRows(list, 1);
		assertEquals("Stale Fav", ((Contact) list.getItemAtPosition(2)).getName());
		TextView refresh = (TextView) list.getAdapter().getView(0, null, list);
		refresh.performClick();
		assertEquals("Refreshing...", refresh.getText().toString());
		waitUntil(refreshed(refresh));
		assertEquals("Fresh Fav", ((Contact) list.getItemAtPosition(2)).getName());
		assertEquals(1, FavoritesDAO.getInstance(app()).getAll().size());
		assertEquals("Fresh Fav", FavoritesDAO.getInstance(app()).getAll().get(0).getName());
	}

	static Callable<Boolean> refreshed(final TextView refresh) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !refresh.getText().toString().equals("Refreshing...");
			}
		};
	}
}
