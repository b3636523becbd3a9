/*
 * Checks the inbox screen that AllMessageActivity builds from stored messages. Each test signs Bob
 * in, keeps two messages with Ann and one with Cid, then opens the screen and reads its ListView.
 * Rows are found by sender id, and the options dialog is reached by calling the list's long-click
 * listener directly. Started screens are read one at a time from the activity's shadow, so each
 * check consumes the intent that the tap just before it started.
 */
package com.norrilor.snapshareup.activity;

import static com.norrilor.snapshareup.activity.MessageActivityTest.contact;
import static com.norrilor.snapshareup.activity.MessageActivityTest.person;
import static com.norrilor.snapshareup.activity.MessageActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.AppTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dao.MessageDao;
import com.norrilor.snapshareup.enums.MessageType;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.UserMessage;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AllMessageActivityTest extends AppTestCase {

	/**
	 * ann and cid are rebuilt in setUp for each test, while inbox and list are set only by
	 * openInbox, so a test must open the inbox before it uses rowOf, longPress or count.
	 */
	private Contact ann, cid;
	private AllMessageActivity inbox;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		signIn(person("Bob", "M"));
		ann = contact(registerOnServer(person("Ann", "F")));
		cid = contact(registerOnServer(person("Cid", "M")));
		// Two messages with Ann and one with Cid make two conversations, so the inbox is expected
		// to show two rows, with "yo" on Cid's row.
		store(ann, "hi Bob", MessageType.RECEIVER);
		store(ann, "hi Ann", MessageType.SENDER);
		store(cid, "yo", MessageType.RECEIVER);
	}

	private void openInbox() {
		inbox = Robolectric.buildActivity(AllMessageActivity.class).setup().get();
		list = (ListView) inbox.findViewById(R.id.all_message_list);
	}

	/**
	 * Scans the adapter in order and compares each UserMessage id with the contact's user id. It
	 * returns -1 when no row belongs to the contact, which the delete test checks.
	 */
	private int rowOf(Contact contact) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((UserMessage) list.getAdapter().getItem(i)).getId().equals(contact.getUserId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fails unless the intent targets the given screen, then returns the user id of the Contact
	 * passed under "open_friend_profile".
	 */
	private static String openedWith(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return ((Contact) intent.getSerializableExtra("open_friend_profile")).getUserId();
	}

	/**
	 * Only the position matters here, so the view is null and the id is 0. The options dialog is
	 * taken as the latest one shown, so call this right before using that dialog.
	 */
	private Dialog longPress(Contact contact) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(contact), 0);
		return ShadowDialog.getLatestDialog();
	}

	private View count() {
		return inbox.getSupportActionBar().getCustomView().findViewById(R.id.message_count);
	}

	@Test
	public void oneRowPerConversationAndATapOpensTheChat() throws Exception {
		openInbox();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("yo", ((UserMessage) list.getAdapter().getItem(rowOf(cid))).getMessage());
		assertEquals(View.VISIBLE, count().getVisibility());
		assertEquals("19", ((TextView) count()).getText().toString());

		list.performItemClick(null, rowOf(cid), 0);
		assertEquals(cid.getUserId(), openedWith(shadowOf(inbox).getNextStartedActivity(), MessageActivity.class));
	}

	@Test
	public void theOptionsReplyShowTheProfileAndDeleteTheConversation() throws Exception {
		// Set before openInbox so that the screen sees it while it is built; with it set, the
		// message count in the action bar is gone.
		SharedPreferenceUtil.getInstance(app()).setAppRequestSend(true);
		openInbox();
		assertEquals(View.GONE, count().getVisibility());

		Dialog options = longPress(ann);
		assertEquals("Share PIN", ((TextView) options.findViewById(R.id.share_option)).getText().toString());
		options.findViewById(R.id.reply_option).performClick();
		assertEquals(ann.getUserId(), openedWith(shadowOf(inbox).getNextStartedActivity(), MessageActivity.class));
		assertFalse(options.isShowing());

		longPress(ann).findViewById(R.id.view_profile).performClick();
		assertEquals(ann.getUserId(), openedWith(shadowOf(inbox).getNextStartedActivity(), FriendProfileActivity.class));

		options = longPress(ann);
		options.findViewById(R.id.delete_option).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(-1, rowOf(ann));
		assertTrue(MessageDao.getInstance(app()).getAllMessagesOnId(ann.getUserId()).isEmpty());
		assertFalse(options.isShowing());
		// After the delete only Cid's conversation is left, so position 0 must open his chat.
		list.performItemClick(null, 0, 0);
		assertEquals(cid.getUserId(), openedWith(shadowOf(inbox).getNextStartedActivity(), MessageActivity.class));
	}

	/**
	 * Checks the option's label before the tap, then waits until the favourites table matches the
	 * expected state. Adding must come first, because the remove label shows only once Cid is a
	 * favourite.
	 */
	private void toggleFavourite(String label, final boolean after) throws Exception {
		TextView option = (TextView) longPress(cid).findViewById(R.id.favourite_option);
		assertEquals(label, option.getText().toString());
		option.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return FavoritesDAO.getInstance(app()).isFavouriteExist(cid.getUserId()) == after;
			}
		});
	}

	@Test
	public void theFavouriteOptionAddsAndRemovesTheSender() throws Exception {
		openInbox();
		toggleFavourite("Add to favourites", true);
		toggleFavourite("Remove from favourites", false);
	}

	@Test
	public void theShareOptionSharesTheSendersIdOnceConfirmed() throws Exception {
		openInbox();
		// The share option first asks for confirmation. Idling the main looper lets that dialog
		// show, and idling again lets the yes answer start the chooser.
		longPress(cid).findViewById(R.id.share_option).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(inbox).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text must hold the sender's social id and name, each in double quotes.
		assertTrue(text, text.contains("\"" + cid.getSocialId() + "\"") && text.contains("\"Cid\""));
	}
}
