/*
 * Checks the chat screen MessageActivity against the local server and the MessageDao table. setUp
 * signs in Bob and registers Ann. The static helpers person, contact and store build users,
 * contacts and stored messages, and AllMessageActivityTest uses them too. Each test opens the chat
 * with a Contact under "open_friend_profile", sends through the input box and the send button, and
 * reads the message list, the DAO and what the server received.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.AppTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.dao.MessageDao;
import com.norrilor.snapshareup.enums.MessageType;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.model.UserMessage;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MessageActivityTest extends AppTestCase {

	private User me;
	private Contact ann;

	@Before
	public void setUp() throws Exception {
		me = signIn(person("Bob", "M"));
		ann = contact(registerOnServer(person("Ann", "F")));
	}

	/** A user with a pin and number of its own, as the local server keeps users across tests. */
	public static User person(String name, String sex) {
		// The pin is the low 32 bits of nanoTime as eight hex digits, and the number is "467" plus
		// its last eight decimal digits. For example, n = 123456789012 gives "BE991A14" and
		// "46756789012".
		long n = System.nanoTime();
		return newUser(name, String.format("%08X", (int) n), sex, "467" + (n % 100000000L), 631152000000L);
	}

	public static Contact contact(User user) {
		// Copies the id, name, social id, sex and birth date from the user, while the country code
		// is always "SE".
		Contact contact = new Contact();
		contact.setUserId(user.getUserId());
		contact.setName(user.getName());
		contact.setSocialId(user.getSocialId());
		contact.setSex(user.getSex());
		contact.setCountryCode("SE");
		contact.setDob(user.getDob());
		return contact;
	}

	/** Keeps a message with the contact as the chat screen or the push service would. */
	public static void store(Contact with, String text, MessageType type) {
		// The message id is the contact's user id, which is what the inbox's rowOf matches. The
		// contact needs a birth date, because getDob().getTime() is read.
		UserMessage message = new UserMessage();
		message.setId(with.getUserId());
		message.setName(with.getName());
		message.setMessage(text);
		message.setMessageType(type.getLabel());
		message.setSocialId(with.getSocialId());
		message.setGender(with.getSex());
		message.setStatusMessage("Hi");
		message.setDob(with.getDob().getTime());
		message.setCountryCode(with.getCountryCode());
		MessageDao.getInstance(app()).insertOrUpdatesMessages(message);
	}

	private MessageActivity open(Contact contact) {
		return Robolectric.buildActivity(MessageActivity.class,
				new Intent(app(), MessageActivity.class).putExtra("open_friend_profile", contact)).setup().get();
	}

	private static int rows(MessageActivity chat) {
		return ((ListView) chat.findViewById(R.id.message_list)).getAdapter().getCount();
	}

	private static String input(MessageActivity chat) {
		return ((EditText) chat.findViewById(R.id.msg_input)).getText().toString();
	}

	private static void send(MessageActivity chat, String text) {
		((EditText) chat.findViewById(R.id.msg_input)).setText(text);
		chat.findViewById(R.id.msg_send).performClick();
	}

	@Test
	public void theChatShowsTheFriendAndATypedMessageIsShownSentAndKept() throws Exception {
		User withPicture = person("Ann", "F");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		withPicture.setAvatar(png.toByteArray());
		// Replaces the setUp contact with an Ann who has a 9x9 PNG, so that the header picture can
		// be recognised by its width.
		ann = contact(registerOnServer(withPicture));
		final MessageActivity chat = open(ann);
		assertEquals("Ann", ((TextView) chat.findViewById(R.id.text_name)).getText().toString());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ImageView picture = (ImageView) chat.findViewById(R.id.imageViewFriend);
				return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 9;
			}
		});

		// The padded text shows at once, trimmed, as a sender row, and the box is emptied. The DAO
		// write comes later, so the test waits for it before checking the server.
		send(chat, " hello Ann ");
		UserMessage shown = (UserMessage) ((ListView) chat.findViewById(R.id.message_list)).getItemAtPosition(0);
		assertEquals("hello Ann", shown.getMessage());
		assertEquals(MessageType.SENDER.getLabel(), shown.getMessageType());
		assertEquals("", input(chat));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return MessageDao.getInstance(app()).getAllMessagesOnId(ann.getUserId()).size() == 1;
			}
		});
		assertEquals("hello Ann", server.messagesFor(ann.getUserId()).get(0).text);
		assertEquals(me.getUserId(), server.messagesFor(ann.getUserId()).get(0).fromUserId);
		// A newly opened chat rebuilds its single row from the DAO.
		assertEquals(1, rows(open(ann)));
	}

	private static String latestDialogTitle() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	@Test
	public void blankInputSendsNothingAndShareFillsTheBoxWithOwnId() throws Exception {
		MessageActivity chat = open(ann);
		// Whitespace-only input adds no row and sends nothing. The share option then puts "Add me:
		// " and the user's own social id in the box without sending.
		send(chat, "   ");
		chat.findViewById(R.id.share_option).performClick();
		assertEquals("Add me: " + me.getSocialId(), input(chat));
		assertEquals(0, rows(chat));
		assertTrue(server.messagesFor(ann.getUserId()).isEmpty());
	}

	@Test
	public void fromTwentyMessagesTheLimitDialogShowsUnlessTheAppRequestWasSent() throws Exception {
		// With twenty stored messages, the next send shows the "Message limit" dialog and adds no
		// row, but still clears the box.
		for (int i = 0; i < 20; i++) {
			store(ann, "old", MessageType.SENDER);
		}
		MessageActivity chat = open(ann);
		send(chat, "one more");
		assertEquals("Message limit", latestDialogTitle());
		assertEquals(20, rows(chat));
		assertEquals("", input(chat));

		// The preference counts at send time, so the same chat now adds the 21st row.
		SharedPreferenceUtil.getInstance(app()).setAppRequestSend(true);
		send(chat, "one more");
		assertEquals(21, rows(chat));
	}

	@Test
	public void aMessageTheServerRefusesIsNotKeptAndWithoutNetworkNothingIsSent() throws Exception {
		Contact stranger = contact(person("Eve", "F"));
		stranger.setUserId("no-such-user");
		MessageActivity chat = open(stranger);
		send(chat, "hi");
		assertEquals(1, rows(chat));
		// Sleeping gives the refused send time to finish, and idling runs what was posted to the
		// main looper, before the DAO is checked for that id.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MessageDao.getInstance(app()).getAllMessagesOnId("no-such-user").isEmpty());

		// The network stays off for the rest of this test, so the send adds no row and leaves its
		// text in the box.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		chat = open(ann);
		send(chat, "offline");
		assertEquals("", latestDialogTitle());
		assertEquals(0, rows(chat));
		assertEquals("offline", input(chat));
	}

	@Test
	public void theHeaderOpensTheFriendsProfileOrGoesBackToIt() throws Exception {
		MessageActivity chat = open(ann);
		chat.findViewById(R.id.user_profile).performClick();
		Intent profile = shadowOf(chat).getNextStartedActivity();
		assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(ann.getUserId(), ((Contact) profile.getSerializableExtra("open_friend_profile")).getUserId());
		assertTrue(profile.getBooleanExtra("message_activity", false));

		// With the "friend_activity" extra set, the header tap finishes the chat instead of
		// starting a profile.
		chat = Robolectric.buildActivity(MessageActivity.class, new Intent(app(), MessageActivity.class)
				.putExtra("open_friend_profile", ann).putExtra("friend_activity", true)).setup().get();
		chat.findViewById(R.id.user_profile).performClick();
		assertTrue(chat.isFinishing());
		assertNull(shadowOf(chat).getNextStartedActivity());
	}
}
