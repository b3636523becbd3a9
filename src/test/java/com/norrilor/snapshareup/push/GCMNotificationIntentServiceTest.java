/*
 * Feeds push intents through the app's broadcast receiver, runs the intent service that the
 * receiver starts, and checks what the service stores and which notification it posts. A greeting
 * from a sender known to the server is stored as a received message, sets the pending-message
 * flag, and posts a notification that opens the message list. A new-friend push stores a favourite
 * and opens the favourites tab. Pushes with no type or an unhandled type do nothing. With no
 * registered user, a greeting posts nothing and a new friend opens registration.
 */
package com.norrilor.snapshareup.push;

import static com.norrilor.snapshareup.activity.MessageActivityTest.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.AppTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.activity.AllMessageActivity;
import com.norrilor.snapshareup.activity.RegistrationPersonalInfoActivity;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.controller.AppDataController;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dao.MessageDao;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.MessageType;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.model.UserMessage;
import com.norrilor.snapshareup.tabs.FavoritesTab;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.quavavel.pushlibrary.util.GCMUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GCMNotificationIntentServiceTest extends AppTestCase {

	/**
	 * The JSON user sent in the "user" extra of a new-friend push; its userId is the key the
	 * favourite is stored under.
	 */
	private static final String ANN = "{\"userId\":\"u42\",\"name\":\"Ann\",\"socialId\":\"ABC123\",\"sex\":\"F\","
			+ "\"countryCode\":\"SE\",\"dob\":631152000000}";

	/** Sends the push as GCM does and runs the service the receiver started. */
	private static void push(String... extras) throws Exception {
		// The extras come as alternating key and value pairs, so their count must be even.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2) {
			push.putExtra(extras[i], extras[i + 1]);
		}
		// Clearing earlier started services makes `getNextStartedService` return the one this push
		// started.
		shadowOf(app()).clearStartedServices();
		app().sendBroadcast(push);
		// Idling the main looper delivers the broadcast to the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services by itself, so the test builds the service and
		// calls `onStartCommand` directly. The work runs on the intent service's worker thread,
		// which stops the service when done, and that stop is what the test polls for.
		final GCMNotificationIntentService service = Robolectric.buildIntentService(GCMNotificationIntentService.class,
				started).create().get();
		service.onStartCommand(started, 0, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
	}

	private static Notification notification() {
		// Reads the notification posted with id 0; the result is null when none has been posted.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	private static Intent opens(Notification notification) {
		// The intent saved in the notification's content `PendingIntent`, which is the screen a
		// tap would open.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void theAppRegistersWithGcmAndAGreetingIsKeptAsReceivedAndNotified() throws Exception {
		// Waits until the registration the app starts on launch has stored its ID.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ("standin-gcm-" + app().getString(R.string.gcm_dev_id)).equals(GCMUtil.getRegistrationId(app()));
			}
		});
		signIn(person("Bob", "M"));
		// This user exists only on the server, so the service has to fetch the sender to store a
		// name with the message.
		final User ann = registerOnServer(person("Ann", "F"));
		push("type", "GREETING", "message", "Ann sent you a message", "userId", ann.getUserId(), "messageText", "hi!");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !MessageDao.getInstance(app()).getAllMessagesOnId(ann.getUserId()).isEmpty();
			}
		});
		UserMessage kept = MessageDao.getInstance(app()).getAllMessagesOnId(ann.getUserId()).get(0);
		assertEquals("hi!", kept.getMessage());
		assertEquals("Ann", kept.getName());
		assertEquals(MessageType.RECEIVER.getLabel(), kept.getMessageType());
		assertTrue(SharedPreferenceUtil.getInstance(app()).isMessagePending());
		assertEquals("Ann sent you a message", shadowOf(notification()).getContentText());
		assertEquals(AllMessageActivity.class.getName(), opens(notification()).getComponent().getClassName());

		RuntimeEnvironment.setQualifiers("+land"); // AppCompat 25 shows a title beside an icon from 480 dp wide or in landscape
		ServicePinBookTabActivity tabs = Robolectric.buildActivity(ServicePinBookTabActivity.class).setup().get();
		Menu menu = shadowOf(tabs).getOptionsMenu();
		// With a message pending, the More item shows the bell version of the overflow icon.
		assertEquals(R.drawable.up_ic_more_overflow_selector_bell,
				shadowOf(menu.findItem(R.id.action_more).getIcon()).getCreatedFromResId());
		assertEquals("More", ((TextView) tabs.findViewById(R.id.action_more)).getText().toString());
	}

	/** The rows of the favourites tab of a tab screen opened with that intent, once it has loaded. */
	private static ListView favourites(Intent intent) throws Exception {
		ServicePinBookTabActivity tabs = Robolectric.buildActivity(ServicePinBookTabActivity.class, intent).setup().get();
		// Waits for the favourites request to finish before returning, so the row count is final.
		ListView list = (ListView) tabs.getTabManager().getFragment(FavoritesTab.class).getView().findViewById(R.id.listView);
		waitUntil(() -> !AppDataController.getDataController(app()).isRequestPending(DataView.FAVORITES));
		return list;
	}

	@Test
	public void aNewFriendIsKeptAsFavouriteAndItsNotificationOpensTheFavouritesTab() throws Exception {
		signIn(person("Bob", "M"));
		Contact cleo = new Contact();
		cleo.setName("Cleo");
		cleo.setSocialId("C1E0C1E0");
		FavoritesDAO.getInstance(app()).insertContact(cleo);
		// The three rows are the two header rows plus the locally inserted contact; `tab_open` 1
		// selects the favourites tab.
		assertEquals(3, favourites(new Intent(app(), ServicePinBookTabActivity.class).putExtra("tab_open", 1)).getCount());
		push("type", "NEW_FRIEND", "message", "Ann added you", "user", ANN);
		assertTrue(FavoritesDAO.getInstance(app()).isFavouriteExist("u42"));
		assertEquals("Ann added you", shadowOf(notification()).getContentText());
		assertEquals(ServicePinBookTabActivity.class.getName(), opens(notification()).getComponent().getClassName());
		assertEquals(1, opens(notification()).getIntExtra("tab_open", 0));
		// The added favourite is listed too, so the same intent the notification carries now shows
		// one more row.
		assertEquals(4, favourites(opens(notification())).getCount()); // two header rows, Ann and Cleo
	}

	@Test
	public void aPushWithNoTypeOrAnotherTypeDoesNothing() throws Exception {
		signIn(person("Bob", "M"));
		push("message", "?", "userId", "u42", "messageText", "hi!");
		push("type", "MUTUAL_FRIEND", "message", "?", "userId", "u42", "messageText", "hi!");
		push("type", "Greeting", "message", "?", "userId", "u42", "messageText", "hi!"); // no such type
		// None of the three pushes posts a notification or sets the pending flag.
		assertNull(notification());
		assertFalse(SharedPreferenceUtil.getInstance(app()).isMessagePending());
	}

	@Test
	public void aGreetingFromAnUnknownSenderOrWithoutTextIsNotKeptButStillNotified() throws Exception {
		signIn(person("Bob", "M"));
		User ann = registerOnServer(person("Ann", "F"));
		push("type", "GREETING", "message", "A message", "userId", "no-such-user", "messageText", "hi!");
		push("type", "GREETING", "message", "Ann sent you a message", "userId", ann.getUserId());
		// `AsyncTask.SERIAL_EXECUTOR` runs tasks one at a time in order, so once this task counts
		// down, every task queued before it has finished, including any sender fetch the pushes
		// queued.
		CountDownLatch fetched = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
		assertTrue(fetched.await(10, TimeUnit.SECONDS));
		assertTrue(MessageDao.getInstance(app()).getAllMessagesOnId("no-such-user").isEmpty());
		assertTrue(MessageDao.getInstance(app()).getAllMessagesOnId(ann.getUserId()).isEmpty());
		// Even though neither greeting was stored, both still set the pending flag, and the second
		// one's notification is the one showing.
		assertTrue(SharedPreferenceUtil.getInstance(app()).isMessagePending());
		assertEquals("Ann sent you a message", shadowOf(notification()).getContentText());
	}

	@Test
	public void withNoRegisteredUserAGreetingIsNotNotifiedAndANewFriendOpensRegistration() throws Exception {
		// No one signs in during this test, so there is no registered user.
		push("type", "GREETING", "message", "A message", "userId", "u42", "messageText", "hi!");
		assertNull(notification());
		push("type", "NEW_FRIEND", "message", "Ann added you", "user", ANN);
		assertEquals(RegistrationPersonalInfoActivity.class.getName(), opens(notification()).getComponent().getClassName());
	}
}
