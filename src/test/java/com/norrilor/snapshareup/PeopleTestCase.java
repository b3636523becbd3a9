package com.norrilor.snapshareup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.activity.PickAPinActivity;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.dao.LocationDAO;
import com.norrilor.snapshareup.model.AddFavoriteModel;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.tabs.FindNearbyTab;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Helpers for the tests of finding people: users of the local server of a given sex, age and
 * country, favourites between them, the tab screen and its lists.
 */
public abstract class PeopleTestCase extends AppTestCase {

	private static int next = 0x5000;
	private ActivityController<PickAPinActivity> pickAPin;

	@Before
	public void setUpPhone() throws Exception {
		// the file cache of pictures; unmounted, the app would write it into the working folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		waitUntil(() -> LocationDAO.getInstance(app()).isCountryListExist());
	}

	/** Its search outlives a screen that is not destroyed. */
	@After
	public void destroyPickAPin() {
		if (pickAPin != null) {
			pickAPin.destroy();
		}
	}

	/** A new user registered on the server. */
	protected static User person(String name, String sex, int age, String cc) throws Exception {
		int n = next++;
		User user = newUser(name, String.format("%08X", 0xE0000000 + n), sex, "+99" + (1000000 + n),
				System.currentTimeMillis() - (age * 365L + age / 4 + 30) * 86400000L);
		user.setLocation(LocationDAO.getInstance(app()).getLocation(cc));
		return registerOnServer(user);
	}

	protected static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** who adds whom to the favourites, on the server. */
	protected static void favourite(User who, User whom) throws Exception {
		AddFavoriteModel model = new AddFavoriteModel();
		model.setUserHash(who.getUserHash());
		model.setFriendsUserId(whom.getUserId());
		assertEquals(200, WebServiceUtils.addNewFavoritesFriends(model).getStatusLine().getStatusCode());
	}

	protected static ServicePinBookTabActivity openTabs(int tab) throws Exception {
		ServicePinBookTabActivity tabs = Robolectric.buildActivity(ServicePinBookTabActivity.class,
				new Intent(app(), ServicePinBookTabActivity.class).putExtra("tab_open", tab)).setup().get();
		idle();
		return tabs;
	}

	protected static ListView list(ServicePinBookTabActivity tabs, Class<? extends Fragment> tab) {
		return (ListView) tabs.getTabManager().getFragment(tab).getView().findViewById(R.id.listView);
	}

	/** Waits until the list shows that many rows below its two header rows. */
	protected static void waitForRows(ListView list, int rows) throws Exception {
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() == rows);
	}

	/** People nearby, as the button of the Find tab opens it. */
	protected PickAPinActivity openNearby(ServicePinBookTabActivity tabs) {
		tabs.getTabManager().getFragment(FindNearbyTab.class).getView().findViewById(R.id.btn_submit).performClick();
		return openPickAPin(nextStarted(tabs));
	}

	/** Taps the list's own refresh row, and waits until the refresh is over. */
	protected static void pullToRefresh(ListView list) throws Exception {
		TextView refresh = (TextView) list.getAdapter().getView(0, null, list);
		refresh.performClick();
		assertEquals("Refreshing...", refresh.getText().toString());
		waitUntil(() -> !refresh.getText().toString().equals("Refreshing..."));
	}

	/** The width of the picture shown, or -1. */
	protected static int pictureWidth(View image) {
		Drawable picture = ((ImageView) image).getDrawable();
		return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getWidth() : -1;
	}

	protected PickAPinActivity openPickAPin(Intent intent) {
		pickAPin = Robolectric.buildActivity(PickAPinActivity.class, intent).setup();
		return pickAPin.get();
	}

	protected static void waitForCells(GridView grid, int cells) throws Exception {
		waitUntil(() -> grid.getAdapter().getCount() == cells);
	}

	/** Runs the main looper for a moment while background work goes on. */
	protected static void idle() throws Exception {
		long end = System.currentTimeMillis() + 300;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The screen the activity opened last, checked to be of that class. */
	protected static Intent opened(Activity activity, Class<? extends Activity> screen) {
		Intent intent = nextStarted(activity);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
