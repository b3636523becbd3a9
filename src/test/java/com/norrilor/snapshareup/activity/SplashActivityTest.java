/*
 * Checks where the splash screen leads once its five-second delay has run on the main looper
 * clock: a new user goes to registration and a registered user goes to the tab screen. In the
 * registered case the local server reports version code 2, so the tab screen shows the upgrade
 * dialog. The `@After` method resets the version code to 1 so other tests see no upgrade.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.norrilor.snapshareup.AppTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.controller.AppDataController;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.quavavel.pushlibrary.util.GCMUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashActivityTest extends AppTestCase {

	@After
	public void noUpgrade() {
		server.setCurrentVersionCode(1);
	}

	@Test
	public void newUserGoesToPersonalInfoAfterFiveSeconds() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// `idleFor` moves the main looper clock ahead five seconds, so the delayed start runs
		// without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(RegistrationPersonalInfoActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void registeredUserGoesToTabsAfterSendingPushIdAndSeesTheUpgrade() throws Exception {
		server.setCurrentVersionCode(2);
		signIn(newUser("Sara Lind", "2A3B4C5D", "F", "0701234567", 631152000000L));
		// as ShareupApp.onCreate does when a registered user starts the app
		SharedPreferenceUtil.getInstance(app()).setPushIdUpdated(true);
		// The splash sends this registration ID to the server, so it must exist before the screen
		// starts.
		waitUntil(() -> GCMUtil.getRegistrationId(app()) != null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Both the stored push ID and the upgrade flag are set by background work the splash
		// starts, so the test waits for them before moving the clock ahead.
		waitUntil(() -> GCMUtil.getRegistrationId(app()).equals(UserDAO.getInstance(app()).getUserWithOutFriendList().getPushId())
				&& SharedPreferenceUtil.getInstance(app()).isAppUpgradesAvaliable(false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ServicePinBookTabActivity.class.getName(), next.getComponent().getClassName());
		// The tab screen is built with the splash's intent, the same way the app would open it.
		Robolectric.buildActivity(ServicePinBookTabActivity.class, next).setup();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals(app().getString(R.string.update_available_dialog_msz), shadowOf(update).getMessage());
		// Waits for the favourites request the tab screen started, so no request is still running
		// when the test ends.
		waitUntil(() -> !AppDataController.getDataController(app()).isRequestPending(DataView.FAVORITES));
	}
}
