package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrilor.snapshareup.FakeMediaStore;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;
import com.norrilor.snapshareup.ShareupApp;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The sharing buttons of the own profile: Facebook wall post, mail and any app.
 */
public class ShareIdTest extends ScreenTestCase {

	private MyProfileActivity tapShare(int button, int answer) throws Exception {
		signIn(newUser("Ann", "ABCD1234", "F", "0701234567", 0));
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		a.findViewById(button).performClick();
		tapInDialog(a, "tag_confirmation_dialog", answer);
		return a;
	}

	/** The chooser the app opened, and the share intent it offers. */
	private static Intent sharedIntent(final MyProfileActivity a) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return (started[0] = shadowOf(a).getNextStartedActivity()) != null;
			}
		});
		assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
		return started[0].getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void postsIdOnFacebookWall() throws Exception {
		int before = server.graphPosts().size();
		tapShare(R.id.btn_social_facebook, R.id.buttonYes);
		waitForToast(R.string.posted_on_your_wall);
		assertEquals(before + 1, server.graphPosts().size());
		Map<String, String> post = server.graphPosts().get(before);
		assertEquals(Arrays.asList("feed", "My Messenger PIN: ABCD1234", "Add my PIN on Messenger",
				"http://www.snapshareup.example/", "http://www.snapshareup.example/logo.png"),
				Arrays.asList(post.get("edge"), post.get("name"), post.get("caption"), post.get("link"), post.get("picture")));
	}

	@Test
	public void wallPostFailsOfflineOrWhenGraphIsUnreachable() throws Exception {
		int before = server.graphPosts().size();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tapShare(R.id.btn_social_facebook, R.id.buttonYes);
		assertEquals(app().getString(R.string.error_connection_prob), ShadowToast.getTextOfLatestToast());

		String graph = System.getProperty("snapshareup.graph.root");
		System.setProperty("snapshareup.graph.root", "http://127.0.0.1:1/graph/");
		try {
			shadowOf(cm).setActiveNetworkInfo(network);
			MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
			a.findViewById(R.id.btn_social_facebook).performClick();
			tapInDialog(a, "tag_confirmation_dialog", R.id.buttonYes);
			waitForToast(R.string.error_in_wall_post_);
		} finally {
			System.setProperty("snapshareup.graph.root", graph);
		}
		assertEquals(before, server.graphPosts().size());
	}

	@Test
	public void sharesQrCodeByMailOrAnyApp() throws Exception {
		FakeMediaStore media = FakeMediaStore.install();
		MyProfileActivity a = tapShare(R.id.btn_social_mail, R.id.buttonYes);
		Intent mail = sharedIntent(a);
		assertEquals(Arrays.asList(Intent.ACTION_SEND, "message/rfc822", "Messenger PIN : Ann",
				"My Messenger PIN is ABCD1234. Get the app: http://www.snapshareup.example/"),
				Arrays.asList(mail.getAction(), mail.getType(), mail.getStringExtra(Intent.EXTRA_SUBJECT),
						mail.getStringExtra(Intent.EXTRA_TEXT)));
		assertEquals("BBM:ABCD1234ABCD1234ABCD1234", MyPinActivityTest.readQrCode(BitmapFactory.decodeFile(
				media.files.get(mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())));

		a.findViewById(R.id.btn_social_more).performClick();
		tapInDialog(a, "tag_confirmation_dialog", R.id.buttonYes);
		Intent any = sharedIntent(a);
		assertEquals("image/*", any.getType());
		assertNotNull(any.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withoutQrCodeTheIdIsSharedAsTextAndNoShareOnNo() throws Exception {
		ShareupApp.getConfigValueFromKey("id");
		ShareupApp.mymap.put("is_QR_code", "false");
		try {
			MyProfileActivity a = tapShare(R.id.btn_social_more, R.id.buttonNo);
			assertEquals("Share your Messenger PIN with your friends.", text(a, R.id.textViewShareInfo));
			assertNull(shadowOf(a).getNextStartedActivity());
			a.findViewById(R.id.btn_social_more).performClick();
			tapInDialog(a, "tag_confirmation_dialog", R.id.buttonYes);
			Intent text = sharedIntent(a);
			assertEquals("text/plain", text.getType());
			assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));
		} finally {
			ShareupApp.mymap.put("is_QR_code", "true");
		}
	}
}
