package com.norrilor.snapshareup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import com.norrilor.snapshareup.activity.PickAPinActivity;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.dao.LocationDAO;
import com.norrilor.snapshareup.model.AddFavoriteModel;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Helpers for the tests of finding people: users of the local server with a given age, sex and
 * country, favourites between them, and the tab screen.
 */
public abstract class PeopleTestCase extends AppTestCase {

	private static int next = 0x5000;

	private ActivityController<PickAPinActivity> pickAPin;

	/** Its search outlives a screen that is not destroyed. */
	@After
	public void destroyPickAPin() {
		if (pickAPin != null) {
			pickAPin.destroy();
		}
	}

	protected PickAPinActivity openPickAPin(Intent intent) {
		pickAPin = Robolectric.buildActivity(PickAPinActivity.class, intent).setup();
		return pickAPin.get();
	}

	protected static void waitForCells(final GridView grid, final int cells) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == cells;
			}
		});
	}

	@Before
	public void waitForCountries() throws Exception {
		// the file cache of pictures is on external storage; unmounted, it would land in the working folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return LocationDAO.getInstance(app()).isCountryListExist();
			}
		});
	}

	/** A new user registered on the server, of the given sex, age in years and country code. */
	protected static User person(String name, String sex, int age, String cc) throws Exception {
		int n = next++;
		User user = newUser(name, String.format("%08X", 0xE0000000 + n), sex, "+99" + (1000000 + n),
				System.currentTimeMillis() - (age * 365L + age / 4 + 30) * 86400000L);
		user.setLocation(LocationDAO.getInstance(app()).getLocation(cc));
		return registerOnServer(user);
	}

	/** The user as the server lists it. */
	protected static Contact contact(User user) {
		Contact contact = new Contact();
		contact.setUserId(user.getUserId());
		contact.setName(user.getName());
		contact.setSocialId(user.getSocialId());
		contact.setSex(user.getSex());
		contact.setCountryCode(user.getLocation().getTwoLetterCode());
		contact.setDob(user.getDob());
		contact.setStatusMessage(user.getStatusMessage());
		return contact;
	}

	/** A w x h picture as PNG bytes. */
	protected static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** who adds whom to the favourites, on the server. */
	protected static void favourite(User who, User whom) throws Exception {
		AddFavoriteModel model = new AddFavoriteModel();
		model.setUserHash(who.getUserHash());
		model.setUserCountryCode(who.getLocation().getTwoLetterCode());
		model.setFriendsUserId(whom.getUserId());
		assertEquals(200, WebServiceUtils.addNewFavoritesFriends(model).getStatusLine().getStatusCode());
	}

	/** The tab screen opened on the given tab, once its lists have loaded. */
	protected static ServicePinBookTabActivity openTabs(int tab) throws Exception {
		ServicePinBookTabActivity tabs = Robolectric.buildActivity(ServicePinBookTabActivity.class,
				new Intent(app(), ServicePinBookTabActivity.class).putExtra("tab_open", tab)).setup().get();
		idle();
		return tabs;
	}

	protected static ListView list(ServicePinBookTabActivity tabs, Class<? extends Fragment> tab) {
		return (ListView) tabs.getTabManager().getFragment(tab).getView().findViewById(R.id.listView);
	}

	/** Waits until the list shows that many rows besides its two header rows. */
	protected static void waitForRows(final ListView list, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() - list.getHeaderViewsCount() == rows;
			}
		});
	}

	/** Runs the main looper for a moment while background work finishes. */
	protected static void idle() throws Exception {
		final long end = System.currentTimeMillis() + 300;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	protected static Intent nextStarted(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
