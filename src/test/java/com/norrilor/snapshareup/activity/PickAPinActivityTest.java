/*
 * Tests the nearby grid of PickAPinActivity, which is opened from the tab screen and filled page
 * by page in the background. People are created on the test server with a name, gender, age and
 * country, and the grid is expected to list only those of the other gender, in the same country
 * and within an age range. The tests also cover the rows of the favourites and suggestion lists
 * that lead to the grid, the gender filter menu, a page that fails for lack of network, and the
 * "no result found" message.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.asynctask.FindService;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.tabs.FavoritesTab;
import com.norrilor.snapshareup.tabs.SuggestionTab;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PickAPinActivityTest extends PeopleTestCase {

	@Test
	public void nearbyShowsTheOtherGenderInTheAgeRangePageByPage() throws Exception {
		signIn(person("Near Me", "M", 30, "LU"));
		// Creates 21 women aged 14, 16, … 54 in the user's country, one more than the first page
		// of 20 holds; the man, the 70-year-old and the woman in another country must not show up.
		for (int i = 0; i < 21; i++) {
			person("Near Woman " + i, "F", 14 + 2 * i, "LU");
		}
		person("Near Man", "M", 30, "LU");
		person("Near Old", "F", 70, "LU");
		person("Far Woman", "F", 30, "BE");
		GridView grid = (GridView) openNearby(openTabs(0)).findViewById(R.id.gridView);
		// the first 20, then the last one once the end of the grid shows
		waitUntil(() -> grid.getAdapter().getCount() >= 20);
		// Scrolling to the last cell of the first page makes the grid fetch the next page, which
		// holds the 21st woman.
		grid.setSelection(19);
		waitForCells(grid, 21);
		for (int i = 0; i < 21; i++) {
			assertTrue(((Contact) grid.getAdapter().getItem(i)).getName().startsWith("Near Woman"));
		}
	}

	@Test
	public void nearbyRowsOfTheListsAndTheGenderFilter() throws Exception {
		signIn(person("Filter Me", "F", 30, "LV"));
		person("Filter Man", "M", 30, "LV");
		person("Filter Woman", "F", 30, "LV");
		ServicePinBookTabActivity tabs = openTabs(1);
		// In both lists, row 0 starts nothing and row 1 starts an activity whose intent_find extra
		// is "unknown".
		for (ListView list : new ListView[] { list(tabs, FavoritesTab.class), list(tabs, SuggestionTab.class) }) {
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			assertNull(nextStarted(tabs));
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
			assertEquals("unknown", nextStarted(tabs).getStringExtra("intent_find"));
		}
		// Tapping suggestion row 1 without a view still starts the nearby screen, which is then
		// built from that intent.
		list(tabs, SuggestionTab.class).performItemClick(null, 1, 0);
		PickAPinActivity nearby = openPickAPin(nextStarted(tabs));
		GridView grid = (GridView) nearby.findViewById(R.id.gridView);
		// With no filter the grid holds the one man, the other gender from the female user.
		waitForCells(grid, 1);
		Menu menu = ServicePinBookTabActivityTest.menu(nearby);
		menu.performIdentifierAction(R.id.action_filter, 0);
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.filter_layout).getVisibility());
		// Choosing a filter hides the filter panel; female shows the user and the other woman (2),
		// and view all then shows all 3.
		nearby.findViewById(R.id.filter_female).performClick();
		assertEquals(View.GONE, nearby.findViewById(R.id.filter_layout).getVisibility());
		waitForCells(grid, 2);
		menu.performIdentifierAction(R.id.action_filter, 0);
		nearby.findViewById(R.id.filter_view_all).performClick();
		waitForCells(grid, 3);
	}

	@Test
	public void aFailedNextPageHidesTheProgressAndAFilterFindingNoOneEmptiesTheGrid() throws Exception {
		signIn(person("Old Me", "M", 70, "CY"));
		for (int i = 0; i < 40; i++) {
			person("Page Woman " + i, "F", 30, "CY");
		}
		PickAPinActivity nearby = openNearby(openTabs(0));
		GridView grid = (GridView) nearby.findViewById(R.id.gridView);
		// the grid may ask for more pages at once, while still empty, up to the last one; a new
		// search from the first page, while the grid holds cells, asks for none
		waitUntil(() -> grid.getAdapter().getCount() >= 20);
		Menu menu = ServicePinBookTabActivityTest.menu(nearby);
		menu.performIdentifierAction(R.id.action_filter, 0);
		nearby.findViewById(R.id.filter_female).performClick();
		// Waits until no FindService thread is left, so the page requested after the network goes
		// down is the only search running.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof FindService));
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network the next page request fails; the test then expects the internet
		// error toast and a hidden progress bar.
		shadowOf(cm).setActiveNetworkInfo(null);
		idle();
		grid.setSelection(grid.getCount() - 1);
		waitUntil(() -> app().getString(R.string.error_internet).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, nearby.findViewById(R.id.linlaProgressBar).getVisibility());

		// The network is restored before the new search, so an empty grid comes from the filter
		// itself and not from a failed request.
		shadowOf(cm).setActiveNetworkInfo(on);
		menu.performIdentifierAction(R.id.action_filter, 0);
		nearby.findViewById(R.id.filter_male).performClick(); // only me, past the age range
		waitForCells(grid, 0);
		assertTrue(nearby.findViewById(R.id.status_msg).isShown());
		assertEquals(app().getString(R.string.no_result_found), ((TextView) nearby.findViewById(R.id.status_msg)).getText().toString());
	}

	@Test
	public void noOneNearbySaysNoResultFound() throws Exception {
		// Nobody else lives in this country, so the first search returns nothing and the status
		// line shows the "no result found" text.
		signIn(person("Alone Me", "M", 30, "MT"));
		TextView status = (TextView) openNearby(openTabs(0)).findViewById(R.id.status_msg);
		waitUntil(() -> app().getString(R.string.no_result_found).equals(status.getText().toString()));
	}
}
