/*
 * Checks the find-known tab (pager item 1). It covers a search by name within the user's country,
 * a search by number after changing the country, and the toast on empty input. It also checks the
 * circle buttons that move the pager between the nearby and known pages. search() fills the two
 * fields, presses submit and follows the activity that submit started to its grid.
 */
package com.norrilor.snapshareup.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.activity.CountrySelectionActivity;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindKnownTabTest extends PeopleTestCase {

	/**
	 * Returns the root view of the FindKnownTab fragment held by the tab manager.
	 */
	private static View findPage(ServicePinBookTabActivity tabs) {
		return tabs.getTabManager().getFragment(FindKnownTab.class).getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Searches, and shows the grid that the search opens. */
	private GridView search(View page, String name, String number) {
		((TextView) page.findViewById(R.id.editTextName)).setText(name);
		((TextView) page.findViewById(R.id.editTextNumber)).setText(number);
		page.findViewById(R.id.btn_submit).performClick();
		Intent known = shadowOf(app()).getNextStartedActivity();
		// Returns null when submit started nothing, which the empty-input test relies on.
		return known == null ? null : (GridView) openPickAPin(known).findViewById(R.id.gridView);
	}

	@Test
	public void findsByNameInTheCountryAndGoesBack() throws Exception {
		signIn(person("Known Me", "M", 30, "HR"));
		person("Ivana Horvat", "F", 30, "HR");
		person("Ivan Kovac", "M", 40, "HR");
		person("Ivana Novak", "F", 30, "SI");
		ServicePinBookTabActivity tabs = openTabs(0);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
		// circle2 on the nearby page moves the pager to the known page.
		tabs.getTabManager().getFragment(FindNearbyTab.class).getView().findViewById(R.id.circle2).performClick();
		assertEquals(1, pager.getCurrentItem());
		View page = findPage(tabs);
		// The country starts as the signed-in user's country, so "HR" shows as "Croatia".
		assertEquals("Croatia", text(page, R.id.country));
		// The name has spaces around it and is in lower case. Ivana Novak is in SI, so only Ivana
		// Horvat and Ivan Kovac, both in HR, are expected.
		GridView grid = search(page, " ivan ", "");
		waitForCells(grid, 2);
		assertEquals("Ivana Horvat", ((Contact) grid.getAdapter().getItem(0)).getName());
		// circle1 on the known page moves the pager back to item 0.
		page.findViewById(R.id.circle1).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void emptyInputOtherCountryAndNumber() throws Exception {
		signIn(person("Known Me2", "F", 30, "HR"));
		User ana = person("Ana Zupan", "F", 30, "SI");
		person("Ana Kranjc", "F", 30, "SI");
		View page = findPage(openTabs(0));
		// A name of spaces and an empty number count as no input: nothing starts, and a toast asks
		// for a name or number.
		assertEquals(null, search(page, "  ", ""));
		assertEquals(app().getString(R.string.enter_name_or_number), ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.country).performClick();
		// Builds the selection screen from the intent that the country click started.
		CountrySelectionActivity countries = Robolectric.buildActivity(CountrySelectionActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup().get();
		int slovenia = 0;
		// Finds the position of the first entry whose text starts with "Slovenia".
		while (!countries.getListAdapter().getItem(slovenia).toString().startsWith("Slovenia")) {
			slovenia++;
		}
		shadowOf(countries.getListView()).performItemClick(slovenia);
		// Lets the chosen country reach the page before it is read.
		idle();
		assertEquals("Slovenia", text(page, R.id.country));
		// A number-only search, with an empty name, matches just Ana Zupan, although two people
		// named Ana live in SI.
		GridView grid = search(page, "", ana.getMobileNumber());
		waitForCells(grid, 1);
		assertEquals("Ana Zupan", ((Contact) grid.getAdapter().getItem(0)).getName());
	}
}
