package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dao.MutualDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyProfileActivityTest extends ScreenTestCase {

	static long yearsAgo(int years) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -years);
		c.add(Calendar.DATE, -1);
		return c.getTimeInMillis();
	}

	private static ArrayList<Contact> contacts(String... ids) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		for (String id : ids) {
			Contact c = new Contact();
			c.setUserId(id);
			c.setName("N" + id);
			c.setSocialId("PIN" + id);
			list.add(c);
		}
		return list;
	}

	private static MyProfileActivity edit(String name, String status, int visibility) {
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		a.findViewById(R.id.edit_name).performClick();
		((TextView) a.findViewById(R.id.user_name_content)).setText(name);
		((TextView) a.findViewById(R.id.user_status_message)).setText(status);
		((Spinner) a.findViewById(R.id.user_pin_visibility_content)).setSelection(visibility);
		return a;
	}

	@Test
	public void showsStoredUserAndSavesEditedProfileOnServer() throws Exception {
		User me = signIn(newUser("Ann", "ABCD1234", "F", "0701234567", yearsAgo(30)));
		FavoritesDAO.getInstance(app()).insertOrReplace(contacts("7", "8"));
		MutualDAO.getInstance(app()).insertOrReplace(contacts("9"));
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		assertEquals(Arrays.asList("Ann", "Hi", "30/F", "Sweden", "ABCD1234", "0701234567", "2 Favourites", "1 Mutual friends"),
				Arrays.asList(text(a, R.id.user_name_content), text(a, R.id.user_status_message),
						text(a, R.id.user_age_gender_content), text(a, R.id.user_country_content),
						text(a, R.id.user_service_id_content), text(a, R.id.user_phone_number_content),
						text(a, R.id.user_favorites), text(a, R.id.user_mutuals)));
		assertEquals(2, ((Spinner) a.findViewById(R.id.user_pin_visibility_content)).getSelectedItemPosition());

		a = edit("Anna", "Busy", 0);
		a.findViewById(R.id.save).performClick();
		waitForToast(R.string.successfully_updated);
		User stored = UserDAO.getInstance(app()).getUserWithOutFriendList();
		assertEquals(Arrays.asList("Anna", "Busy", "FRIENDS"),
				Arrays.asList(stored.getName(), stored.getStatusMessage(), stored.getVisibility()));
		JSONObject onServer = new JSONObject(StreamUtility.getJSONStringFromResponse(WebServiceUtils.getContactDetail(me.getUserId())));
		assertEquals("Anna Busy", onServer.getString("name") + " " + onServer.getString("statusMessage"));
	}

	@Test
	public void cancelRestoresAndUnchangedSaveSendsNothing() throws Exception {
		signIn(newUser("Ann", "ABCD1234", "F", "0701234567", yearsAgo(30)));
		MyProfileActivity a = edit("Anna", "Busy", 0);
		a.findViewById(R.id.cancel).performClick();
		assertEquals("Ann Hi", text(a, R.id.user_name_content) + " " + text(a, R.id.user_status_message));
		assertEquals(View.GONE, a.findViewById(R.id.save_cancel_layout).getVisibility());

		a = edit("Ann", "Hi", 2);
		a.findViewById(R.id.save).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, a.findViewById(R.id.save_cancel_layout).getVisibility());
	}

	@Test
	public void refusedUpdateShowsErrorAndKeepsStoredProfile() throws Exception {
		User stranger = newUser("Ann", "ABCD1234", "F", "0701234567", yearsAgo(30));
		stranger.setUserHash("not-known-to-the-server");
		stranger.setVisibility("PUBLIC");
		UserDAO.getInstance(app()).addUser(stranger);
		edit("Anna", "Hi", 2).findViewById(R.id.save).performClick();
		waitForToast(R.string.error_update);
		assertEquals("Ann", UserDAO.getInstance(app()).getUserName());
	}
}
