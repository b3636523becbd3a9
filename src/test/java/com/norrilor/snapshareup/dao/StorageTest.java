/*
 * Writes and reads each table through its DAO singleton. The tests check that non-ASCII and
 * special characters survive, that bulk replace, delete and paging behave as expected, and that a
 * write failing on a missing required value leaves earlier rows in place. Two helpers build
 * contacts and messages with every field filled, so a test only changes the field it checks.
 */
package com.norrilor.snapshareup.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrilor.snapshareup.AppTestCase;
import com.norrilor.snapshareup.enums.MessageType;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.model.UserMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The app's tables, through its DAOs.
 */
public class StorageTest extends AppTestCase {

	/**
	 * Sex, country and birth date are fixed and the status is derived from the name; an empty
	 * emails argument becomes null, so such contacts are stored with no email array.
	 */
	static Contact contact(String userId, String name, String mobile, String... emails) {
		Contact contact = new Contact();
		contact.setUserId(userId);
		contact.setName(name);
		contact.setSocialId("PIN" + userId);
		contact.setSex("F");
		contact.setCountryCode("SE");
		contact.setDob(631152000000L);
		contact.setStatusMessage("Hej då, " + name);
		contact.setMobileNumber(mobile);
		contact.setEmails(emails.length == 0 ? null : emails);
		return contact;
	}

	@Test
	public void userKeepsNonAsciiTextAndIsRegisteredOnceItHasAHash() {
		UserDAO userDAO = UserDAO.getInstance(app());
		// With no user stored the DAO reports no registration; after adding a user that has a hash
		// it reports one.
		assertFalse(userDAO.isUserRegistered());
		User user = newUser("Åsa Öberg-Ñúñez", "ABCDEF12", "F", "0701234567", 631152000000L);
		// Percent signs, single quotes and ampersands are special in SQL and format strings, and
		// the round trip checks they come back unchanged.
		user.setStatusMessage("50% + 'quotes' & ümlauts");
		user.setEmails(new String[] { "asa@example.com", "a.o@example.com" });
		user.setUserHash("h4sh");
		userDAO.addUser(user);

		User stored = userDAO.getUserWithOutFriendList();
		assertTrue(userDAO.isUserRegistered());
		assertEquals("Åsa Öberg-Ñúñez", stored.getName());
		assertEquals("50% + 'quotes' & ümlauts", stored.getStatusMessage());
		assertArrayEquals(user.getEmails(), stored.getEmails());
		assertEquals("SE", stored.getLocation().getTwoLetterCode());
		// `User.getDob` returns the raw milliseconds, while `Contact.getDob` returns a `Date` (see
		// the favourites test).
		assertEquals(631152000000L, stored.getDob());
		assertEquals("Åsa Öberg-Ñúñez", userDAO.getUserName());
	}

	@Test
	public void countriesAreLoadedOnceAndFoundByCode() throws Exception {
		final LocationDAO locations = LocationDAO.getInstance(app());
		// Waits for the country list that the app loads on start before calling `onCreate` a
		// second time.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return locations.isCountryListExist();
			}
		});
		app().onCreate();
		// The pause lets any second load started by `onCreate` run, so a count of exactly 249
		// shows the list was not loaded twice.
		Thread.sleep(500);
		assertEquals(249, locations.getAll().size());
		assertEquals("46", locations.getLocation("SE").getPhoneCode());
		// An unknown code gives null, not an exception.
		assertNull(locations.getLocation("XX"));
	}

	@Test
	public void favoritesAreReplacedAndDeletedByUserId() {
		FavoritesDAO favorites = FavoritesDAO.getInstance(app());
		// Each bulk call replaces the whole table: ids {1,2} become {2,3}, and deleting "2" leaves
		// only {3}.
		favorites.deleteAllAndInsert(new ArrayList<Contact>(Arrays.asList(contact("1", "Öla", null, "o@example.com", "p@example.com"),
				contact("2", "Bo", null))));
		favorites.deleteAllAndInsert(new ArrayList<Contact>(Arrays.asList(contact("2", "Bo", null), contact("3", "Cé", null))));
		favorites.deleteContact("2");

		ArrayList<Contact> all = favorites.getAll();
		assertEquals(1, all.size());
		Contact stored = all.get(0);
		assertEquals("Cé", stored.getName());
		assertEquals("Hej då, Cé", stored.getStatusMessage());
		// The birth date comes back as a `Date`, and its milliseconds equal the value set in
		// `contact`.
		assertEquals(631152000000L, stored.getDob().getTime());
		assertTrue(favorites.isFavouriteExist("3"));
		assertFalse(favorites.isFavouriteExist("1"));
	}

	@Test
	public void suggestionsComeInPagesOfTwentyByName() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		// Adds 25 contacts with ids 24 down to 0, named n24, N23, …, N01, n00, where even numbers
		// get lowercase n. A case-insensitive sort by name gives n00, N01, n02 and so on, whereas
		// a plain binary sort would put every N before every n. So page 0 holds 20 rows starting
		// n00, N01, and page 1 holds the remaining 25 − 20 = 5.
		for (int i = 24; i >= 0; i--) {
			contacts.add(contact("" + i, String.format("%s%02d", i % 2 == 0 ? "n" : "N", i), null));
		}
		MutualDAO mutuals = MutualDAO.getInstance(app());
		mutuals.deleteAllAndInsert(contacts);
		ArrayList<Contact> first = mutuals.getAll(0);
		assertEquals(20, first.size());
		assertEquals("n00", first.get(0).getName());
		assertEquals("N01", first.get(1).getName());
		assertEquals(5, mutuals.getAll(1).size());
	}

	@Test
	public void messagesAreKeptPerFriendAndOnlySentOnesCount() {
		MessageDao messages = MessageDao.getInstance(app());
		// Two messages go to u1 (one sent, one received) and one received message goes to u2.
		messages.insertOrUpdatesMessages(message("u1", "Hej ☺", MessageType.SENDER));
		messages.insertOrUpdatesMessages(message("u1", "Svar", MessageType.RECEIVER));
		messages.insertOrUpdatesMessages(message("u2", "Hallå", MessageType.RECEIVER));

		ArrayList<UserMessage> chat = messages.getAllMessagesOnId("u1");
		assertEquals(2, chat.size());
		assertEquals("Hej ☺", chat.get(0).getMessage());
		// Only the single sent message counts; the two received ones do not.
		assertEquals(1, messages.getMessagesCount());
		// Every message except those of u1 leaves just u2's message.
		assertEquals(1, messages.getAllMessagesExceptId("u1").size());
		messages.deleteMessageForId("u1");
		assertEquals(0, messages.getAllMessagesOnId("u1").size());
	}

	@Test
	public void aWriteThatFailsOnAMissingValueIsUndoneAndLaterWritesGoThrough() throws Exception {
		// A null name makes each write that includes this contact fail. None of the calls below is
		// wrapped in `try`, so each DAO must absorb its failed write.
		Contact nameless = contact("9", null, null);
		FavoritesDAO favorites = FavoritesDAO.getInstance(app());
		favorites.deleteAllAndInsert(new ArrayList<Contact>(Arrays.asList(contact("1", "Ann", null))));
		// This replace fails, and its delete is undone with it, so the favourites table still
		// holds only the first contact, as the final asserts show.
		favorites.deleteAllAndInsert(new ArrayList<Contact>(Arrays.asList(contact("2", "Bo", null), nameless)));
		favorites.insertOrReplace(new ArrayList<Contact>(Arrays.asList(contact("3", "Cé", null), nameless)));
		favorites.insertContact(nameless);
		MutualDAO.getInstance(app()).deleteAllAndInsert(new ArrayList<Contact>(Arrays.asList(nameless)));
		MutualDAO.getInstance(app()).insertOrReplace(new ArrayList<Contact>(Arrays.asList(nameless)));
		ContactDAO.getInstance(app()).insertOrUpdatesContacts(new ArrayList<Contact>(Arrays.asList(contact(null, null, "333333"))), 0);
		final MessageDao messages = MessageDao.getInstance(app());
		UserMessage genderless = message("u1", "Hej", MessageType.SENDER);
		// A missing gender makes this message write fail, so u1 has no messages later on.
		genderless.setGender(null);
		messages.insertOrUpdatesMessages(genderless);

		// A later write from a background thread must still succeed, which shows the failed writes
		// left the database usable.
		app().runInBackground(new Runnable() {
			public void run() {
				messages.insertOrUpdatesMessages(message("u2", "Hallå", MessageType.SENDER));
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return messages.getAllMessagesOnId("u2").size() == 1;
			}
		});
		assertEquals(0, messages.getAllMessagesOnId("u1").size());
		assertEquals(1, favorites.getAll().size());
		assertEquals("Ann", favorites.getAll().get(0).getName());
	}

	/**
	 * Every field is filled, gender included, so a test can null exactly one of them.
	 */
	private static UserMessage message(String friendId, String text, MessageType type) {
		UserMessage message = new UserMessage();
		message.setId(friendId);
		message.setName("Friend " + friendId);
		message.setMessage(text);
		message.setMessageType(type.getLabel());
		message.setSocialId("PIN" + friendId);
		message.setGender("M");
		message.setStatusMessage("");
		message.setCountryCode("SE");
		return message;
	}

	@Test
	public void onlyContactsStoredAsNewAreNew() {
		ContactDAO contacts = ContactDAO.getInstance(app());
		// The last argument sets the new flag: the contact stored with 1 is not returned as new,
		// and the one stored with 0 is.
		contacts.insertOrUpdatesContacts(new ArrayList<Contact>(Arrays.asList(contact(null, "Old", "111111", "old@example.com"))), 1);
		contacts.insertOrUpdatesContacts(new ArrayList<Contact>(Arrays.asList(contact(null, "New", "222222"))), 0);

		ArrayList<Contact> fresh = contacts.getNewContacts();
		assertEquals(1, fresh.size());
		assertEquals("222222", fresh.get(0).getMobileNumber());
		assertEquals(2, contacts.getAllContacts().size());
		// Of the two stored contacts, the one at index 1 is the contact stored with an email, and
		// its email comes back as a one-element array.
		assertArrayEquals(new String[] { "old@example.com" }, contacts.getAllContacts().get(1).getEmails());
	}
}
