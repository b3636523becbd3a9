/*
 * Exercises the share buttons on the user's own profile, where every tap opens a confirmation
 * dialog and the answer decides whether anything is shared. The wall post goes to a graph endpoint
 * whose root comes from a system property, which points to the local server in tests. Mail and
 * any-app sharing attach a QR code image stored in a fake media store, which is decoded back to
 * check its text. With QR codes turned off in the static config, sharing falls back to plain text,
 * and the flag is restored in `finally`.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.norrilor.snapshareup.FakeMediaStore;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;
import com.norrilor.snapshareup.ShareupApp;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The sharing buttons of the own profile: Facebook wall post, mail and any app. */
public class ShareIdTest extends ScreenTestCase {

	private MyProfileActivity profile;

	/**
	 * Builds the profile on the first tap and keeps it, so one test can press several buttons on
	 * the same screen.
	 */
	private void tapShare(int button, int answer) throws Exception {
		if (profile == null) {
			signInAnn();
			profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		}
		profile.findViewById(button).performClick();
		tapInDialog(profile, "tag_confirmation_dialog", answer);
	}

	@Test
	public void postsIdOnFacebookWall() throws Exception {
		// The new post is read at index `before`, so earlier posts on the server do not matter.
		int before = server.graphPosts().size();
		tapShare(R.id.btn_social_facebook, R.id.buttonYes);
		waitForToast(R.string.posted_on_your_wall);
		Map<String, String> post = server.graphPosts().get(before);
		assertEquals(Arrays.asList("feed", "My Messenger PIN: ABCD1234", "Add my PIN on Messenger", "Here is my PIN.",
				"http://www.snapshareup.example/", "http://www.snapshareup.example/logo.png"), Arrays.asList(post.get("edge"),
				post.get("name"), post.get("caption"), post.get("message"), post.get("link"), post.get("picture")));
	}

	@Test
	public void wallPostFailsOfflineOrWhenGraphIsUnreachable() throws Exception {
		int before = server.graphPosts().size();
		// Offline, the connection-error toast is already there when the tap returns, so no wait is
		// needed.
		networkOn(false);
		tapShare(R.id.btn_social_facebook, R.id.buttonYes);
		assertEquals(app().getString(R.string.error_connection_prob), toast());

		networkOn(true);
		String graph = System.getProperty("snapshareup.graph.root");
		// Nothing listens on port 1 of the loopback address, so the post fails to connect and the
		// wall-post error toast follows. The property is restored in `finally` so later tests
		// reach the local server again.
		System.setProperty("snapshareup.graph.root", "http://127.0.0.1:1/graph/");
		try {
			tapShare(R.id.btn_social_facebook, R.id.buttonYes);
			waitForToast(R.string.error_in_wall_post_);
		} finally {
			System.setProperty("snapshareup.graph.root", graph);
		}
		// Neither failed attempt added a post to the server.
		assertEquals(before, server.graphPosts().size());
	}

	@Test
	public void sharesQrCodeByMailOrAnyApp() throws Exception {
		FakeMediaStore media = FakeMediaStore.install();
		tapShare(R.id.btn_social_mail, R.id.buttonYes);
		Intent mail = chosen(profile);
		assertEquals(Arrays.asList("message/rfc822", "Messenger PIN : Ann", "My Messenger PIN is ABCD1234. Get the app: "
				+ "http://www.snapshareup.example/"), Arrays.asList(mail.getType(), mail.getStringExtra(Intent.EXTRA_SUBJECT),
				mail.getStringExtra(Intent.EXTRA_TEXT)));
		// The attached stream Uri is looked up in the fake media store to find the saved file, and
		// decoding that image gives back the text encoded in the QR code.
		String qrCode = media.files.get(mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
		assertEquals("BBM:ABCD1234", MyPinActivityTest.read(BitmapFactory.decodeFile(qrCode)));

		// Sharing to any app attaches the image as well, with a send action and an image type.
		tapShare(R.id.btn_social_more, R.id.buttonYes);
		Intent any = chosen(profile);
		assertEquals("image/*", any.getType());
		assertEquals(Intent.ACTION_SEND, any.getAction());
	}

	@Test
	public void withoutQrCodeTheIdIsSharedAsTextAndNothingOnNo() throws Exception {
		ShareupApp.getConfigValueFromKey("id"); // reads the config
		ShareupApp.configValues.put("is_QR_code", "false");
		try {
			tapShare(R.id.btn_social_more, R.id.buttonNo);
			// After No, only the info text shows; no chooser starts.
			assertEquals("Share your Messenger PIN with your friends.", text(profile, R.id.textViewShareInfo));
			assertNull(shadowOf(profile).getNextStartedActivity());
			tapShare(R.id.btn_social_more, R.id.buttonYes);
			Intent text = chosen(profile);
			assertEquals("text/plain", text.getType());
			// The plain-text share carries no image stream.
			assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));
		} finally {
			ShareupApp.configValues.put("is_QR_code", "true");
		}
	}
}
