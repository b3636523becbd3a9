/*
 * Checks the suggestion tab (tab 2). Twenty-five people who favour the user arrive in two pages,
 * 20 and then 5, each stored under its page number in MutualDAO. A pull-to-refresh starts again
 * from the first page. The list keeps its count when the fragment's view is made again.
 */
package com.norrilor.snapshareup.tabs;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.dao.MutualDAO;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;

import org.junit.Test;

public class SuggestionTabTest extends PeopleTestCase {

	@Test
	public void suggestionsComePageByPageAndRefreshStartsAgain() throws Exception {
		User me = signIn(person("Sug Me", "M", 30, "PT"));
		User first = person("Sug 00", "F", 30, "PT");
		// "Sug 00" is kept so that the user can favour it back later.
		favourite(first, me);
		for (int i = 1; i < 25; i++) {
			favourite(person(String.format("Sug %02d", i), "F", 30, "PT"), me);
		}
		ServicePinBookTabActivity tabs = openTabs(2);
		ListView list = list(tabs, SuggestionTab.class);
		waitForRows(list, 20);
		// Selecting row 21, past the first page, loads the second page.
		list.setSelection(21);
		waitForRows(list, 25);
		// Page 0 holds 20 suggestions and page 1 holds 5.
		assertEquals(20, MutualDAO.getInstance(app()).getAll(0).size());
		assertEquals(5, MutualDAO.getInstance(app()).getAll(1).size());

		// Once the user favours "Sug 00" back, it is no longer suggested. After the refresh, "Sug
		// 01" heads both the list and page 0.
		favourite(me, first);
		list.setSelection(0);
		pullToRefresh(list);
		assertEquals("Sug 01", ((Contact) list.getItemAtPosition(2)).getName());
		assertEquals("Sug 01", MutualDAO.getInstance(app()).getAll(0).get(0).getName());

		// its view made again while it stays attached, as a pager does when paging away and back
		FragmentManager fragments = tabs.getSupportFragmentManager();
		Fragment tab = tabs.getTabManager().getFragment(SuggestionTab.class);
		// Detaching and attaching with commitNow rebuilds the view at once, before the count is
		// compared.
		fragments.beginTransaction().detach(tab).commitNow();
		fragments.beginTransaction().attach(tab).commitNow();
		assertEquals(list.getCount(), list(tabs, SuggestionTab.class).getCount());
	}
}
