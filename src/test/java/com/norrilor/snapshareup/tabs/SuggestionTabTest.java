package com.norrilor.snapshareup.tabs;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.dao.MutualDAO;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;

import org.junit.Test;

public class SuggestionTabTest extends PeopleTestCase {

	@Test
	public void suggestionsComePageByPageAndRefreshStartsAgain() throws Exception {
		User me = signIn(person("Sug Me", "M", 30, "PT"));
		User first = null;
		for (int i = 0; i < 25; i++) {
			User user = person(String.format("Sug %02d", i), "F", 30, "PT");
			favourite(user, me);
			first = first == null ? user : first;
		}
		ListView list = list(openTabs(2), SuggestionTab.class);
		waitForRows(list, 20);
		list.setSelection(21);
		waitForRows(list, 25);
		assertEquals(20, MutualDAO.getInstance(app()).getAll(0).size());
		assertEquals(5, MutualDAO.getInstance(app()).getAll(1).size());

		favourite(me, first);
		list.setSelection(0);
		TextView refresh = (TextView) list.getAdapter().getView(0, null, list);
		refresh.performClick();
		waitUntil(FavoritesTabTest.refreshed(refresh));
		assertEquals("Sug 01", ((Contact) list.getItemAtPosition(2)).getName());
		assertEquals("Sug 01", MutualDAO.getInstance(app()).getAll(0).get(0).getName());
	}
}
