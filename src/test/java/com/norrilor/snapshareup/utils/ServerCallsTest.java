/*
 * Drives server calls and the network check through the app's classes rather than its screens. It
 * covers a known search with no hits and the avatar thumbnail fetched against a stored MD5. It
 * also checks a Google+ profile update whose token must appear in no log, and the online check on
 * a device that has only Wi-Fi.
 */
package com.norrilor.snapshareup.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.asynctask.FindServiceKnown;
import com.norrilor.snapshareup.controller.ServicePhoneShareupController;
import com.norrilor.snapshareup.dao.AvatarsDAO;
import com.norrilor.snapshareup.enums.SocialType;
import com.norrilor.snapshareup.listners.OnFindListener;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.image.ImageLoader;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The server calls, and the network check, that no screen test reaches on every branch, through the
 * app's own classes.
 */
public class ServerCallsTest extends PeopleTestCase {

	@Test
	public void aKnownSearchThatFindsNobodyGivesAnEmptyLastPage() throws Exception {
		signIn(person("Searcher", "M", 30, "IS"));
		final ArrayList<ArrayList<Contact>> found = new ArrayList<ArrayList<Contact>>();
		// Searches Iceland for a name no one has, with an empty number, starting at page 0.
		FindServiceKnown search = new FindServiceKnown("IS", "Nobody By This Name", "", 0);
		search.setOnFindListener(new OnFindListener() {
			public void onResultFound(ArrayList<Contact> results, int totalCount) {
				found.add(results);
			}

			public void onErrorInFound() {
			}

			public void onSearchStart() {
			}
		});
		// run() is called on the test thread, so the listener has been told by the time it
		// returns.
		search.run();
		assertEquals(0, found.get(0).size());
		// One empty result list, and no further page to ask for.
		assertFalse(search.isMore());
	}

	@Test
	public void aPictureIsNotSentAgainForTheMd5ThatWasStored() throws Exception {
		signIn(person("Viewer", "F", 30, "IS"));
		User withPicture = person("Pictured", "M", 30, "IS");
		withPicture.setAvatar(png(30, 30));
		registerOnServer(withPicture);
		final String id = withPicture.getUserId();
		// Loading the picture first gives AvatarsDAO an MD5 for this id.
		ImageLoader.getInstance(app()).DisplayImage(id, new ImageView(app()));
		waitUntil(() -> ImageLoader.getInstance(app()).getBitmapFromMemoryCache(id) != null);

		String md5 = AvatarsDAO.getInstance(app()).getMD5(id);
		// Sending the stored MD5 gets 304 Not Modified, after which the id is no longer a valid
		// request.
		assertEquals(304, WebServiceUtils.getAvatarThumbnail(id, md5).getStatusLine().getStatusCode());
		assertFalse(AvatarsDAO.getInstance(app()).isValidRequest(id));
		// A user without a picture, asked with a null MD5, gets 204 No Content.
		assertEquals(204, WebServiceUtils.getAvatarThumbnail(person("Plain", "F", 30, "IS").getUserId(), null)
				.getStatusLine().getStatusCode());
	}

	@Test
	public void aGooglePlusProfileIsSentWithoutLoggingItsToken() throws Exception {
		signIn(person("Social", "F", 30, "IS"));
		ServicePhoneShareupController.getInstance(app()).updateUserSocialProfile(SocialType.GOOGLE_PLUS, "gplus-token-42");
		// Waits until the registration flag is set, so that the call has finished logging before
		// the logs are scanned.
		waitUntil(() -> SharedPreferenceUtil.getInstance(app()).isUserGoogleRegisterd());
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// String.valueOf lets a log item with a null message pass the check.
			assertFalse(item.msg, String.valueOf(item.msg).contains("gplus-token-42"));
		}
	}

	@Test
	public void aDeviceWithoutAMobileRadioIsOnlineOverWifi() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null mobile info stands for a device without a mobile radio, while Wi-Fi is connected;
		// the check must still report online.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(ShareupApp.isWifiOr3gNetwork());
	}
}
