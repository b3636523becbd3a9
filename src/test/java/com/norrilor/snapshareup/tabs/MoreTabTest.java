/*
 * Checks the "more" tab (tab 3): each of the ten grid cells starts the screen or view that it
 * names. The invite cell sends a share chooser with a picture, and the website cell shows a toast
 * when no browser can open it. openMoreTab signs in, opens the tab activity on tab 3 and keeps the
 * grid. tap turns what a tap started into one comparable string.
 */
package com.norrilor.snapshareup.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.norrilor.snapshareup.FakeMediaStore;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;
import com.norrilor.snapshareup.activity.AllMessageActivity;
import com.norrilor.snapshareup.activity.MyPinActivity;
import com.norrilor.snapshareup.activity.MyProfileActivity;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.activity.SettingActivity;
import com.norrilor.snapshareup.activity.ShareActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreTabTest extends ScreenTestCase {

	/**
	 * Set by openMoreTab, which each test must call before tapping.
	 */
	private ServicePinBookTabActivity tabs;
	private GridView grid;

	private void openMoreTab() throws Exception {
		signInAnn();
		// The "tab_open" extra 3 opens the activity on the more tab.
		tabs = Robolectric.buildActivity(ServicePinBookTabActivity.class, new Intent().putExtra("tab_open", 3)).setup().get();
		idle();
		grid = (GridView) tabs.getTabManager().getFragment(MoreTab.class).getView().findViewById(R.id.gridView);
	}

	/** Taps the cell; tells the screen the app started, or the action and data of what it started. */
	private String tap(int position) {
		tapItem(grid, position);
		Intent started = shadowOf(tabs).getNextStartedActivity();
		return started == null ? null : started.getComponent() != null ? started.getComponent().getClassName()
				: started.getAction() + " " + started.getData();
	}

	@Test
	public void everyCellDoesWhatItNames() throws Exception {
		// Installed only in this test, the one that checks the picture attached to the invite.
		FakeMediaStore.install();
		openMoreTab();
		// Reads the label of cell 9 straight from the adapter.
		assertEquals("My PIN", text(grid.getAdapter().getView(9, null, grid), R.id.item));
		assertEquals(MyProfileActivity.class.getName(), tap(0));
		assertEquals(AllMessageActivity.class.getName(), tap(1));
		// Cell 2 goes through a chooser, so chosen() reads its target intent instead of tap.
		tapItem(grid, 2);
		Intent share = chosen(tabs);
		// The invite text carries the signed-in user's name, "Ann".
		assertEquals(Arrays.asList("image/*", "Try Messenger",
				"Ann invites you to Messenger: https://play.google.com/store/apps/details?id=com.norrilor.snapshareup"),
				Arrays.asList(share.getType(), share.getStringExtra(Intent.EXTRA_SUBJECT), share.getStringExtra(Intent.EXTRA_TEXT)));
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(ShareActivity.class.getName(), tap(3));
		assertEquals(SettingActivity.class.getName(), tap(4));
		// Cells 5 to 8 start implicit VIEW intents, so tap gives the action and the URI.
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.norrilor.snapshareup", tap(5));
		assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:Norrilor", tap(6));
		assertEquals(Intent.ACTION_VIEW + " http://www.snapshareup.example/", tap(7));
		assertEquals(Intent.ACTION_VIEW + " fb://page/000000000000000", tap(8));
		assertEquals(MyPinActivity.class.getName(), tap(9));
	}

	@Test
	public void websiteWithoutBrowserShowsToast() throws Exception {
		openMoreTab();
		// With activity checking on, starting an intent that no activity resolves fails, so the
		// site link has no browser.
		shadowOf(app()).checkActivities(true);
		// Nothing was started; the toast shows instead.
		assertNull(tap(7));
		assertEquals(app().getString(R.string.no_browser_installed), toast());
	}
}
