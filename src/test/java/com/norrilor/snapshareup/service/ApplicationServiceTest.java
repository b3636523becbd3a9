/*
 * Checks that the application service copies the phone book into the app's contact table once and
 * then follows later phone-book changes. The test installs three phone entries, starts the
 * service, waits for the copy and compares rows built by copied(). A later change to the phone
 * book must add a row and make every contact count as new again. A second start command must
 * neither copy again nor add a second content observer, and destroy must remove the observer.
 */
package com.norrilor.snapshareup.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.ContactsContract;

import com.norrilor.snapshareup.AppTestCase;
import com.norrilor.snapshareup.FakeContacts;
import com.norrilor.snapshareup.dao.ContactDAO;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class ApplicationServiceTest extends AppTestCase {

	/**
	 * Builds one "name number [emails]" string per stored contact, in the order the DAO returns
	 * them, so that whole rows compare in one assertEquals. A contact with no emails prints "null"
	 * through Arrays.toString.
	 */
	private static List<String> copied() throws Exception {
		List<String> list = new ArrayList<String>();
		for (Contact c : ContactDAO.getInstance(app()).getAllContacts()) {
			list.add(c.getName() + " " + c.getMobileNumber() + " " + Arrays.toString(c.getEmails()));
		}
		return list;
	}

	@Test
	public void copiesPhoneBookNumbersOnceThenFollowsChanges() throws Exception {
		// "Emergency" with 112 is the one entry expected not to be copied, since the wait below is
		// for two rows.
		FakeContacts phone = FakeContacts.install().add("Cy Cole", "0703333333", null)
				.add("Bo Berg", "0702222222", "bo@example.com").add("Emergency", "112", null);
		// The app itself asked for the service before the test builds one.
		assertEquals(ApplicationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		ServiceController<ApplicationService> service = Robolectric.buildService(ApplicationService.class).create()
				.startCommand(0, 1);
		// Waits for both the saved flag and two rows, so the assertions do not read a copy that is
		// still in progress.
		waitUntil(() -> SharedPreferenceUtil.getInstance(app()).isContactsSaved() && copied().size() == 2);
		// Bo Berg comes before Cy Cole, the reverse of the order in which they were added to the
		// phone book.
		assertEquals(Arrays.asList("Bo Berg 0702222222 [bo@example.com]", "Cy Cole 0703333333 null"), copied());
		// Right after the first copy, no contact counts as new.
		assertEquals(0, ApplicationService.getNewContacts(app()).size());

		phone.add("Di Dahl", "0704444444", null);
		waitUntil(() -> copied().size() == 3);
		assertEquals("Di Dahl 0704444444 null", copied().get(2));
		assertEquals(3, ApplicationService.getNewContacts(app()).size()); // the changed phone book is sent again

		// a later start does not copy again (that copy would mark all as not new), nor add an observer
		service.startCommand(0, 2);
		// A fixed pause rather than a wait, because the check is that nothing changes: 300 ms is
		// the window in which a second copy would have reset the count.
		Thread.sleep(300);
		assertEquals(3, ApplicationService.getNewContacts(app()).size());
		// Two start commands leave exactly one observer on the contacts URI.
		assertEquals(1, shadowOf(app().getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
		service.destroy();
		// Destroying the service unregisters its observer.
		assertEquals(0, shadowOf(app().getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
	}
}
