package com.norrilor.snapshareup.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MoreTabTest extends ScreenTestCase {

	private ServicePinBookTabActivity tabs;

	private GridView openMoreTab() throws Exception {
		signIn(newUser("Ann", "ABCD1234", "F", "0701234567", 0));
		tabs = Robolectric.buildActivity(ServicePinBookTabActivity.class, new Intent().putExtra("tab_open", 3)).setup().get();
		idle();
		return (GridView) tabs.getTabManager().getFragment(MoreTab.class).getView().findViewById(R.id.gridView);
	}

	/** Taps the cell and tells what the app started: a screen's class name, else action and data. */
	private String tap(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent started = shadowOf(tabs).getNextStartedActivity();
		return started == null ? null : started.getComponent() != null ? started.getComponent().getClassName()
				: started.getAction() + " " + started.getData();
	}

	@Test
	public void everyCellOpensWhatItNames() throws Exception {
		FakeMediaStore.install();
		GridView grid = openMoreTab();
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			cells.add((String) grid.getItemAtPosition(i));
		}
		assertEquals(Arrays.asList("Profile", "Messages", "Share", "Sharing", "About", "Rate it", "More apps", "Website",
				"Like us", "My PIN"), cells);
		assertEquals(MyProfileActivity.class.getName(), tap(grid, 0));
		assertEquals(AllMessageActivity.class.getName(), tap(grid, 1));

		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		Intent chooser = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList("image/*", "Try Messenger",
				"Ann invites you to Messenger: https://play.google.com/store/apps/details?id=com.norrilor.snapshareup"),
				Arrays.asList(share.getType(), share.getStringExtra(Intent.EXTRA_SUBJECT), share.getStringExtra(Intent.EXTRA_TEXT)));
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		assertEquals(ShareActivity.class.getName(), tap(grid, 3));
		assertEquals(SettingActivity.class.getName(), tap(grid, 4));
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.norrilor.snapshareup", tap(grid, 5));
		assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:Norrilor", tap(grid, 6));
		assertEquals(Intent.ACTION_VIEW + " http://www.snapshareup.example/", tap(grid, 7));
		assertEquals(Intent.ACTION_VIEW + " fb://page/000000000000000", tap(grid, 8));
		assertEquals(MyPinActivity.class.getName(), tap(grid, 9));
	}

	@Test
	public void withoutFacebookAppThePageOpensInBrowserAndWithoutBrowserAToastShows() throws Exception {
		GridView grid = openMoreTab();
		shadowOf(app()).checkActivities(true);
		String page = "https://www.facebook.com/pages/000000000000000/000000000000000";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		assertEquals(Intent.ACTION_VIEW + " " + page, tap(grid, 8));

		assertEquals(null, tap(grid, 7));
		assertEquals(app().getString(R.string.no_browser_installed), ShadowToast.getTextOfLatestToast());
	}
}
