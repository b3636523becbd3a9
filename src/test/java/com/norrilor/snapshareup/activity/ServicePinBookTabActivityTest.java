/*
 * Drives the tab screen through Robolectric after signing in a user who favourites two people and
 * is favourited by two others. The first test checks how action bar tabs map to pager pages, the
 * ad view, search filtering in each list, menu navigation and when the search item shows. The
 * second test turns the QR-code flag off in the static `ShareupApp.configValues` and puts it back
 * in `finally`, because that map is shared by every later test.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;

import com.millennialmedia.android.MMAdView;
import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.tabs.FavoritesTab;
import com.norrilor.snapshareup.tabs.SuggestionTab;

import org.junit.Test;

public class ServicePinBookTabActivityTest extends PeopleTestCase {

	/**
	 * Reads the menu from the toolbar that AppCompat uses as the action bar, so each call sees the
	 * items as they are at that moment.
	 */
	static Menu menu(ActionBarActivity activity) {
		return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}

	@Test
	public void tabsMenuSearchAndAd() throws Exception {
		User me = signIn(person("Tab Me", "M", 30, "IS"));
		favourite(me, person("Anna Tab", "F", 25, "IS"));
		favourite(me, person("Bea Tab", "F", 25, "IS"));
		favourite(person("Carl Tab", "M", 25, "IS"), me);
		favourite(person("Cecilia Tab", "F", 25, "IS"), me);

		// Tab positions and pager pages differ: selected tab 1 shows page 2, tab 0 shows page 0,
		// and the mutual menu action moves to page 3.
		ServicePinBookTabActivity tabs = openTabs(1);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
		assertEquals(4, tabs.getSupportActionBar().getTabCount());
		assertEquals(1, tabs.getSupportActionBar().getSelectedTab().getPosition());
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.findViewById(R.id.adView) instanceof MMAdView);

		ListView favourites = list(tabs, FavoritesTab.class), suggestions = list(tabs, SuggestionTab.class);
		// Both lists must first reach their two loaded rows, so the later drop to one row can only
		// come from the search.
		waitForRows(favourites, 2);
		waitForRows(suggestions, 2);
		MenuItemCompat.expandActionView(menu(tabs).findItem(R.id.action_search));
		// The lowercase query still leaves one favourite, so matching ignores case.
		tabs.searchView.setQuery("ann", false);
		waitForRows(favourites, 1);
		// to the suggestions: the search closes, and every list shows all again
		menu(tabs).performIdentifierAction(R.id.action_mutual, 0);
		assertEquals(3, pager.getCurrentItem());
		waitForRows(favourites, 2);
		MenuItemCompat.expandActionView(menu(tabs).findItem(R.id.action_search));
		// The search is opened again here because the page switch closed it.
		tabs.searchView.setQuery("ce", false);
		waitForRows(suggestions, 1);
		// Collapsing the search view clears the filter, so the suggestions return from one row to
		// two.
		MenuItemCompat.collapseActionView(menu(tabs).findItem(R.id.action_search));
		waitForRows(suggestions, 2);

		menu(tabs).performIdentifierAction(R.id.action_favorite, 0);
		assertEquals(2, pager.getCurrentItem());
		// Search is offered on the favourites page but hidden on the page of tab 0.
		assertTrue(menu(tabs).findItem(R.id.action_search).isVisible());
		tabs.getSupportActionBar().getTabAt(0).select();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(menu(tabs).findItem(R.id.action_search).isVisible());

		// Each of these actions starts another screen, and `opened` checks which one it was.
		menu(tabs).performIdentifierAction(R.id.action_profile, 0);
		opened(tabs, MyProfileActivity.class);
		menu(tabs).performIdentifierAction(R.id.action_my_pin, 0);
		opened(tabs, MyPinActivity.class);
		menu(tabs).performIdentifierAction(R.id.action_message, 0);
		opened(tabs, AllMessageActivity.class);
	}

	@Test
	public void myPinOnlyWithQrCode() throws Exception {
		signIn(person("Qr Me", "F", 30, "IS"));
		// Changing the static flag is enough for the freshly opened tabs to hide the My PIN item.
		ShareupApp.configValues.put("is_QR_code", "false");
		try {
			assertFalse(menu(openTabs(0)).findItem(R.id.action_my_pin).isVisible());
		} finally {
			ShareupApp.configValues.put("is_QR_code", "true");
		}
	}
}
